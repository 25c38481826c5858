/*
 * Picks at most one location-linked content item for a trigger and returns it in a success output,
 * or returns null contents when nothing should be shown. getValue runs a fixed series of gates
 * before it selects anything: the route-candidate change and displayed flag for Routeview, the car
 * connection, the notification settings and the story ID. It then maps the trigger to a service,
 * fetches that service's content list and hands it to one of three selectors. The SAPA services
 * pick by nearest qualifying distance and the construction banners by earliest publication start.
 * The sound fields of the chosen item are then masked by the user's settings, and missing required
 * data is thrown as a plain exception.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.location.Location
import android.os.Bundle

import java.util.Date

import jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.response.GetCarConnectStatusResponse
import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentDisplayedFlagRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsStatusRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LauncherRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LoclinkSettingsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.RouteCandidateRepository
import jp.co.telririx.oneapp.locationlink.data.repository.SelectedRouteCandidateRepository
import jp.co.telririx.oneapp.locationlink.data.repository.StoryRepository
import jp.co.telririx.oneapp.locationlink.domain.model.Contents
import jp.co.telririx.oneapp.locationlink.domain.model.Contents.Content.ServiceInfo.Service
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkSettings
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.GetContentsInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.GetContentsOutput
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

/**
 * コンテンツ選定の処理を実行するクラス
 */
class GetContentsUseCase : GetValueUseCaseInterface<GetContentsInput, GetContentsOutput> {
    private val launcherRepository = LauncherRepository()
    private val authRepo = AuthRepository()
    private val loclinkRepo = LoclinkSettingsRepository()
    private val storyRepo = StoryRepository()
    private val contentsRepo = ContentsRepository()
    private val routeCandidateRepo = RouteCandidateRepository()
    private val contentsStatusRepo = ContentsStatusRepository()
    private val selectedRouteCandidateRepo = SelectedRouteCandidateRepository()
    private val contentDisplayedFlagRepo = ContentDisplayedFlagRepository()

    /**
     * コンテンツ選定の処理を実行するメソッド
     * @param input 利用上位から渡された入力パラメータ
     * @return 利用上位に返す出力値
     */
    override fun getValue(input: GetContentsInput): GetContentsOutput {
        // For Routeview, the displayed flag follows the selected route. A changed plan number
        // clears the flag so content can show again, while an unchanged one with the flag already
        // set ends early with null contents. This runs before the connection check, so the
        // selected route is recorded even while the car is connected.
        if (input.triggerType == GetContentsInput.TriggerType.Routeview) {
            val selectedTransportationPlanNo = input.transportationPlanNo
                ?: throw Exception("移動計画番号が存在しません")
            val isUpdate = selectedRouteCandidateRepo.updateSelectedRouteCandidate(
                selectedTransportationPlanNo)
            if (isUpdate){
                contentDisplayedFlagRepo.setIsContentDisplayed(false)
                LogUtil.d(TAG,"選択中移動計画番号が更新されたため、表示済みフラグをfalseに更新 transportationPlanNo:$selectedTransportationPlanNo")
            }else{
                val isDisplayed = contentDisplayedFlagRepo.getIsContentDisplayed()
                LogUtil.d(TAG,"選択中移動計画番号は更新されませんでした isContentDisplayed:$isDisplayed")
                if (isDisplayed){
                    return GetContentsOutput(
                        CommonOutput.Result.Success,
                        "選択中の候補ルートでコンテンツ表示済みです",
                        null as Contents?
                    )
                }
            }
        }
        // 現状の接続状態を取得する
        val status = launcherRepository.getCarConnectStatus()
            ?: throw Exception("接続状態が取得失敗")
        // While connected, no content is selected and the result is still Success with null
        // contents; a null status response throws instead.
        if (status.status == GetCarConnectStatusResponse.CarConnectStatus.Connected) {
            return GetContentsOutput(
                CommonOutput.Result.Success,
                "DA接続中です",
                null as Contents?
            )
        }
        // コンテンツサービスの取得
        val service = getServiceFromTriggerType(input.triggerType)
        // UUID/sub取得
        val uuid = getUUIDOrSub()
        // 位置連動設定値を取得
        val loclinkSetting = getLoclinkSetting(uuid)
        // 通知設定の有効/無効チェック
        if (!isNotificationEnabled(loclinkSetting, service)) {
            // Skipping counts as Success, not Fail. Selection continues only when the global
            // notification flag is on and the service's own check against the settings also
            // passes.
            return GetContentsOutput(
                CommonOutput.Result.Success,
                "位置連動設定値の通知設定がOFFのため、コンテンツ選定をスキップしました",
                null as GetContentsOutput.Content?
            )
        }
        // ストーリーID取得(取得時点ではnull許容とする)
        val storyId = storyRepo.getStory()?.storyId
        // サービスタイプが充電スポット/SAPAレコメンドの場合はstoryIdが必須
        if ((service == Service.ChargingSpot || service == Service.SapaRecommendation) && storyId == null) {
            // Only the two SAPA services require a story ID. The banner services continue with a
            // null story ID, which is passed through to getContents.
            throw Exception("StoryIDが存在しません")
        }
        // コンテンツ情報の一覧を取得
        val contentsList = getContentsList(service, storyId)
        // The when has no else branch, so it must cover every Service value. Each branch returns
        // null when no item qualifies.
        val contents = when (service) {
            Service.ChargingSpot,
            Service.SapaRecommendation -> {
                // Both SAPA services use distance selection, so both require input.coordinate.
                handleSapaEntrySapaParking(input, contentsList)
            }
            Service.ConstructionBannerParking -> {
                // The parking banner ignores the input and considers only items that were never
                // displayed.
                handleParking(contentsList)
            }
            Service.ConstructionBannerRouteview -> {
                // The routeview banner is limited to contents linked to the selected plan number.
                handleRouteview(contentsList, input.transportationPlanNo)
            }
        }

        // 選択されたコンテンツの音鳴動設定を元のコンテンツ情報にセット
        val seledtedContents = contents?.copy(
            content = contents.content?.copy(
                contentInfo = contents.content?.contentInfo?.copy(
                    location = contents.content?.contentInfo?.location?.copy(
                        soundInfo = contents.content?.contentInfo?.location?.soundInfo?.copy(
                            notificationSound = if (loclinkSetting.notificationSound)
                                contents.content?.contentInfo?.location?.soundInfo?.notificationSound else null,
                            guidance = if (loclinkSetting.guidance)
                                contents.content?.contentInfo?.location?.soundInfo?.guidance else null
                        )
                    )
                )
            )
        )
        // Each sound value is kept only when its setting is true and set to null otherwise. For
        // example, notificationSound=true and guidance=false keeps the notification sound and
        // drops guidance. A null level along content, contentInfo, location and soundInfo stays
        // null, and all other fields are copied unchanged.
        return GetContentsOutput(
            CommonOutput.Result.Success,
            "コンテンツ選定に成功しました",
            seledtedContents
        )
    }

    /**
     * EntrySapa maps to ChargingSpot and ParkingSapa maps to SapaRecommendation; Parking and
     * Routeview map to their construction-banner services.
     */
    private fun getServiceFromTriggerType(
        triggerType: GetContentsInput.TriggerType
    ): Service {
        return when (triggerType) {
            GetContentsInput.TriggerType.EntrySapa -> Service.ChargingSpot
            GetContentsInput.TriggerType.ParkingSapa -> Service.SapaRecommendation
            GetContentsInput.TriggerType.Parking -> Service.ConstructionBannerParking
            GetContentsInput.TriggerType.Routeview -> Service.ConstructionBannerRouteview
        }
    }

    /**
     * A null identification throws here, so settings are never looked up without an ID.
     */
    private fun getUUIDOrSub(): String {
        return authRepo.getIdentification()
            ?: throw Exception("UUID/Subが存在しません")
    }

    private fun getLoclinkSetting(uuid: String): LoclinkSettings {
        return loclinkRepo.getLoclinkSettings(uuid)
    }

    /**
     * Both conditions must hold; the per-service part is delegated to Service.isStatusCheck with
     * the same settings.
     */
    private fun isNotificationEnabled(loclinkSetting: LoclinkSettings, service: Service): Boolean =
        loclinkSetting.notification && service.isStatusCheck(loclinkSetting)

    private fun getStoryId(): String = storyRepo.getStory()?.storyId
        ?: throw Exception("StoryIDが存在しません")

    /**
     * A null list is allowed, and each selector treats it as having no candidates.
     */
    private fun getContentsList(service: Service, storyId: String?)
            = contentsRepo.getContents(service.value, storyId)

    private fun handleSapaEntrySapaParking(
        input: GetContentsInput,
        contentsList: List<Contents>?
    ): Contents? {
        // A missing coordinate throws rather than returning null.
        val currentLocation = input.coordinate?.let {
            getLocation("currentLocation", it.lat, it.lon)
        } ?: throw Exception("現在地座標が存在しません")
        return selectContentDistance(contentsList, currentLocation, input)
    }

    private fun handleParking(contentsList: List<Contents>?): Contents? {
        // Keeps only items with no recorded last-display time, so this path never picks an item
        // shown before. A null list stays null, and selectContentDate then returns null.
        val filteredList = contentsList?.filter {
            contentsStatusRepo.getLastDisplayedDatetime(it.contentId) == null
        }
        return selectContentDate(filteredList)
    }

    private fun handleRouteview(
        contentsList: List<Contents>?,
        transportationPlanNo: String?
    ): Contents? {
        // Without a plan number or a list, this returns null without querying route candidates.
        if (transportationPlanNo != null && contentsList != null) {
            // 選択候補ルートに関連するコンテンツIDのみ抽出
            val filteredList = contentsList?.filter { content ->
                content?.let {
                    // The candidate content IDs are fetched again for each list item. An item
                    // survives only if its contentId is in that list.
                    val targetRouteList = routeCandidateRepo
                        .getContentIdsForRouteCandidate(transportationPlanNo)
                    targetRouteList.contains(it.contentId)
                } ?: false
            }

            return selectContentDate(filteredList)
        }
        return null
    }

    /**
     * Only latitude and longitude are set; the provider string is just a label on the Location.
     */
    private fun getLocation(provider: String, lat: Double, lon: Double): Location {
        return Location(provider).apply {
            latitude = lat
            longitude = lon
        }
    }

    /**
     * Picks the closest item that lies within its own effectiveDistance. An item is measured only
     * if its location datum is Tokyo and the input coordinate's datum equals the Tokyo value, so
     * any other input datum yields null.
     */
    private fun selectContentDistance(contentsList: List<Contents>?, currentLocation: Location, input: GetContentsInput): Contents? {
        var nearestContent: Contents? = null
        var shortestDistance: Float? = null
        contentsList?.forEach { contentItem ->
            contentItem.content?.contentInfo?.location?.let { location ->
                if (location.datum == Contents.Content.ContentInfo.Location.Datum.Tokyo
                    && (input.coordinate?.datum == Contents.Content.ContentInfo.Location.Datum.Tokyo.value)) {
                    // distanceTo returns the distance in metres as a Float.
                    val distance = currentLocation.distanceTo(getLocation("destination", location.lat, location.lon))
                    LogUtil.d(TAG, "id: ${contentItem.contentId} distance: ${distance}")
                    // A candidate replaces the current pick only when it is strictly closer, so
                    // ties keep the earlier item. The range test uses the truncated distance:
                    // 150.9 m becomes 150, which passes an effectiveDistance of 150. A closer item
                    // beyond its range does not update shortestDistance, so it never blocks a
                    // farther item that is within range.
                    if ((shortestDistance == null || distance < shortestDistance!!)
                        && contentItem.content!!.effectiveDistance >= distance.toInt()) {
                        shortestDistance = distance
                        nearestContent = contentItem
                    }
                }
            }
        }
        return nearestContent
    }

    /**
     * Returns the item with the earliest publication start. Items without content, a period or a
     * start are skipped, ties keep the first item, and a null or empty list yields null.
     */
    private fun selectContentDate(contentsList: List<Contents>?): Contents? {
        var selectedContent: Contents? = null
        var startTime: Date? = null
        contentsList?.forEach { contentItem ->
            contentItem.content?.publicationPeriod?.start?.let { start ->
                LogUtil.d(TAG, "id: ${contentItem.contentId} startTime: ${start}")
                if (startTime == null || start < startTime!!) {
                    startTime = start
                    selectedContent = contentItem
                }
            }
        }
        return selectedContent
    }

    /**
     * How the bundle's fields are parsed is left to GetContentsInput.
     */
    override fun createInput(bundle: Bundle): GetContentsInput {
        return GetContentsInput(bundle)
    }
}
