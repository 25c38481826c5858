package jp.co.ralmetro.hmi.androidauto.screen.route;

/**
 * 経路を検索するための情報
 */
abstract class RouteSearchFunctionBase implements RouteListScreen.SearchFunction {
}
