/*
 * Abstract base that adds nothing to the route screen's Searcher interface.
 */
package app.route;

abstract class SearchTaskBase implements RouteListScreen2.Searcher {
}
