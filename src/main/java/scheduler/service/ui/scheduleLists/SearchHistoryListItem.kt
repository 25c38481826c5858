package scheduler.service.ui.scheduleLists

/**
 * 検索履歴リストの1行（アイコンと検索語）
 */
class SearchHistoryListItem(val imageId: Int, val text: String)
