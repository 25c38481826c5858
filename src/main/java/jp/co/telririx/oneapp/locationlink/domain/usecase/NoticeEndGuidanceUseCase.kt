/*
 * Ends the current guidance. When a story id is stored, it clears the story, deletes the contents
 * returned by getNullContent along with their files, then notifies the server with the end type
 * and reports success through the callback. Without a story id it throws instead of calling the
 * completion.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.content.Context
import android.os.Bundle

import jp.co.telririx.oneapp.locationlink.data.entity.api.request.IApiHeader
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsFileRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LocationLinkRepository
import jp.co.telririx.oneapp.locationlink.data.repository.StoryRepository
import jp.co.telririx.oneapp.locationlink.domain.model.Story
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.NoticeEndGuidanceInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.AuthService

class NoticeEndGuidanceUseCase(context: Context) :
    RequestUseCaseInterface<NoticeEndGuidanceInput, CommonOutput> {
    private val loclink = LocationLinkRepository()
    private val storyRepo = StoryRepository()
    private val authService = AuthService(context)
    private val contentsRepo = ContentsRepository()
    private val fileRepo = ContentsFileRepository(context)

    override fun request(input: NoticeEndGuidanceInput, completion: (CommonOutput) -> Unit) {
        val story = storyRepo.getStory()
        // The id is kept before the story is cleared, so the notice below still sends it.
        val id = story?.storyId
        if (id != null) {
            storyRepo.update(Story(null, null))
            // Each returned content is removed both from the repository and from its file
            // directory, keyed by contentId.
            contentsRepo.getNullContent()
                .map {
                    contentsRepo.delete(it.contentId)
                    fileRepo.deleteDirectory(it.contentId)
                }

            // Local clearing has already happened, so the story and contents stay removed even if
            // this notice throws.
            authService.requestAccessToken(3, 5000) { header: IApiHeader, _ ->
                loclink.noticeEndGuidance(header, id, input.guideEndType.value)
            }

            completion.invoke(
                CommonOutput(
                    result = CommonOutput.Result.Success,
                    message = "案内終了通知に成功しました"
                )
            )
        } else {
            throw Exception("StoryIDが存在しません")
        }
    }

    override fun createInput(bundle: Bundle): NoticeEndGuidanceInput =
        NoticeEndGuidanceInput(bundle)
}
