/*
 * Runs the app's start-up checks as a chain of events. onActivityCreated posts startEvent and
 * registers observers on the shared view models, and each observer reacts to one event and starts
 * the next step. The steps are the version JSON fetch through HttpRepository, the force or
 * optional update dialogs, the terms HTML fetch and agreement screen, the out-of-service device
 * check and the notification popup. The chain ends when endEvent posts finishEvent and asks
 * MainViewModel to remove this fragment. All alerts share the dialog field, the popup is kept in
 * customDialogFragment, and most observers act only once per event, when getContentIfNotHandled
 * returns content.
 */
package jp.co.telririx.tlbsapp.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import jp.co.telririx.tlbsapp.R
import jp.co.telririx.tlbsapp.repository.DialogCreate
import jp.co.telririx.tlbsapp.repository.local.ConfigDataSource
import jp.co.telririx.tlbsapp.repository.local.getServiceKeyList
import jp.co.telririx.tlbsapp.repository.remote.ApiErrorResponse
import jp.co.telririx.tlbsapp.repository.remote.ApiSuccessResponse
import jp.co.telririx.tlbsapp.repository.remote.HttpRepository
import jp.co.telririx.tlbsapp.repository.remote.model.VersionInfo
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.viewmodel.AgreementViewModel
import jp.co.telririx.tlbsapp.viewmodel.InitViewModel
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel
import jp.co.telririx.tlbsapp.viewmodel.TopViewModel
import okhttp3.Response
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber
import java.util.Date

/**
 * Every observer is registered with this fragment as lifecycle owner, so all of them stop when the
 * fragment is destroyed. Inside those lambdas, this still refers to the fragment.
 */
class InitFragment : Fragment() {
    // ViewModelインスタンスの取得
    private val viewModel: InitViewModel by sharedViewModel() // 初期起動Viewmodelのインスタンス
    private val agreementViewModel: AgreementViewModel by sharedViewModel() // 約款Viewmodelのインスタンス
    private val mainViewModel: MainViewModel by sharedViewModel()// メインViewmodelのインスタンス
    private val topViewModel: TopViewModel by sharedViewModel() // トップ画面Viewmodelのインスタンス

    /**
     * Owned by this fragment. Its version and terms LiveData are observed in communication, and
     * its request methods are called again by the retry buttons.
     */
    private val httpRepository: HttpRepository = HttpRepository()
    /**
     * Used by the Json branch of communication and by the endEvent observer.
     * showNotificationDialog and the notificationEvent observer create their own local instances
     * instead.
     */
    val configDataSource: ConfigDataSource = ConfigDataSource()
    val dialogCreate: DialogCreate = DialogCreate()

    private val versionName = "3.7.0"
    /**
     * Set only by showNotificationDialog, so a non-null value means a notification popup was
     * created. The "2" branch skips a second popup when it is set, and endEvent then clears the
     * stored navigation popup JSON.
     */
    var customDialogFragment: CustomDialogFragment? = null
    /**
     * The one slot for AlertDialogs. The update and error paths return early while it is showing.
     * The out-of-service paths overwrite it without that check.
     */
    var dialog: AlertDialog? = null

    /**
     * postValue queues delivery on the main thread. The observers registered by observe() on the
     * next line are therefore in place before any posted event is delivered.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.startEvent.postValue(Event(Unit))
        observe()
    }

    /**
     *  ポーズ処理(表示中のダイアログがあれば破棄する
     */
    override fun onPause() {
        // メイン画面に対しフラグメントの削除を依頼する
        mainViewModel.removeFragmentEvent.postValue(Event(this))
        // The endEvent observer makes the same removal request and clears the same flag. Leaving
        // the screen and finishing start-up therefore put MainViewModel in the same state.
        mainViewModel.isInitFragment = false
        // ダイアログを表示しているなら、そのダイアログを閉じる。
        if (dialog != null) {
            // dismiss is called only on a dialog that is still showing. The reference stays set,
            // so later isShowing checks read false.
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        // The field is not cleared here. After a pause, a later notificationEvent "2" will not
        // create a new popup.
        customDialogFragment?.dismiss()
        super.onPause()
    }

    /**
     * ビューモデルの値に応じた処理を行う
     */
    private fun observe() {
        // The payload is not used. Any unhandled communicationEvent starts the version fetch and
        // the handling of its response.
        viewModel.communicationEvent.observe(this, Observer {
            if (it.getContentIfNotHandled() != null) {
                // 通信する必要があるとき
                Timber.d("init communication Event")
                communication("Json")
            }
        })

        viewModel.forceUpdateEvent.observe(this, Observer {
            val data = it.getContentIfNotHandled()
            if (data != null) {
                // 強制アップデート
                Timber.d("init forceUpdate Event")
                // The message is looked up by name with getIdentifier and must hold
                // comma-separated parts. errorMSG[2] is itself read as a string resource name for
                // the button label, so the text needs at least three parts.
                val errorMSGText =
                    viewModel.activity.resources.getString(
                        viewModel.activity.resources.getIdentifier(
                            "tlbs_info_msg0002",
                            "string",
                            viewModel.activity.packageName
                        )
                    )
                val errorMSG = errorMSGText.split(",")
                // 既にダイアログを表示しているなら何もしない
                if (dialog != null) {
                    if (dialog!!.isShowing) {
                        return@Observer
                    }
                }

                //ダイアログ表示要求を送る
                requestShowCaution()

                // The builder from dialogCreate is forced non-null, so a null builder throws here.
                // This dialog has only one button, and it calls openMyAppPlayStore, so it offers
                // no way to continue start-up.
                dialog =
                    dialogCreate.dialogCreate(viewModel.activity, errorMSG, "tlbs_info_msg0002", "init")!!
                    .setPositiveButton(viewModel.activity.resources.getString(
                        viewModel.activity.resources.getIdentifier(
                            errorMSG[2],
                            "string",
                            viewModel.activity.packageName
                        )
                    )) { _, _ ->
                        viewModel.openMyAppPlayStore()
                    }.create()

                // ダイアログを表示する
                dialog?.show()
            }
        })

        // An optional update offers two buttons. The neutral label comes from errorMSG[2] and
        // continues with checkTermsVer. The positive label comes from errorMSG[3] and opens the
        // store, so the text needs at least four comma-separated parts.
        viewModel.optionalUpdateEvent.observe(this, Observer {
            val data = it.getContentIfNotHandled()
            if (data != null) {
                // 任意アップデート
                Timber.d("init optionalUpdate Event")
                val errorMSGText =
                    viewModel.activity.resources.getString(
                        viewModel.activity.resources.getIdentifier(
                            "tlbs_info_msg0001",
                            "string",
                            viewModel.activity.packageName
                        )
                    )
                val errorMSG = errorMSGText.split(",")
                // 既にダイアログを表示しているなら何もしない
                if (dialog != null) {
                    if (dialog!!.isShowing) {
                        return@Observer
                    }
                }
                //ダイアログ表示要求を送る
                requestShowCaution()

                dialog =
                    dialogCreate.dialogCreate(viewModel.activity, errorMSG, "tlbs_info_msg0001", "init")!!
                    .setNeutralButton(viewModel.activity.resources.getString(
                        viewModel.activity.resources.getIdentifier(
                            errorMSG[2],
                            "string",
                            viewModel.activity.packageName
                        )
                    )) { _, _ ->
                        viewModel.checkTermsVer()
                    }.setPositiveButton(viewModel.activity.resources.getString(
                        viewModel.activity.resources.getIdentifier(
                            errorMSG[3],
                            "string",
                            viewModel.activity.packageName
                        )
                    )) { _, _ -> viewModel.openMyAppPlayStore() }.create()

                // ダイアログを表示する
                dialog?.show()
            }
        })

        // Starts the terms HTML fetch. A successful result comes back to this fragment as
        // agreementViewModel.getHtmlEvent.
        viewModel.agreementEvent.observe(this, Observer {
            val data = it.getContentIfNotHandled()
            if (data != null) {
                // 約款通信
                Timber.d("init agreement Event")
                communication("Html")
            }
        })

        // Posted by the Html branch of communication after agreementViewModel.url has been set.
        // The agreement screen is added through MainViewModel.
        agreementViewModel.getHtmlEvent.observe(this, Observer {
            val data = it.getContentIfNotHandled()
            if (data != null) {
                // html取得完了
                Timber.d("agreement get html event")
                requestShowCaution()
                // 約款画面を表示
                mainViewModel.addFragmentEvent.postValue(Event(AgreementViewFragment.newInstance()))
            }
        })

        // When the agreement flow ends, start-up continues with the device check, which comes back
        // as outOfServiceDeviceEvent.
        agreementViewModel.endEvent.observe(this, Observer {
            val data = it.getContentIfNotHandled()
            if (data != null) {
                // 約款処理の終了
                Timber.d("agreement end event")
                viewModel.checkOutOfServiceDevice()
            }
        })

        // お知らせ情報の取得完了
        viewModel.notificationEvent.observe(this, Observer {
            // The payload is passed to topViewModel with peekContent on every delivery, before the
            // handled check. A replayed event still refreshes the navigation bundle but runs
            // nothing below.
            Timber.d("init notification event")
            topViewModel.setNaviBundle(it.peekContent(), null)

            val data = it.getContentIfNotHandled()
            if (data != null) {
                // This local shadows the configDataSource field within this observer.
                val configDataSource = ConfigDataSource()

                Timber.d("observe event in notificationEvent:$data")

                // "1" opens the notification URL, "2" tries the popup, and any other value
                // finishes start-up at once. Branch "1" does not post endEvent, so start-up does
                // not finish here.
                when (data) {
                    "1" -> {
                        requestShowCaution()
                        // 最新のマップのJSONファイルが存在するなら消す
                        configDataSource.removeJsonNavigationPopup(activity!!)
                        // URLを開く。
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(getServiceKeyList().TcsnsNotificationURL)
                            )
                        )
                    }
                    "2" -> {
                        // Customダイアログを出す
                        if (customDialogFragment == null) {
                            // お知らせ表示のダイアログが表示出来なければ次の処理に移る
                            if (!showNotificationDialog()) {
                                // When the popup data is missing or invalid, start-up finishes
                                // without a popup. When the popup is shown, no endEvent is posted
                                // here.
                                viewModel.endEvent.postValue(Event(Unit))
                            } else {
                                requestShowCaution()
                            }
                        }
                    }
                    else -> viewModel.endEvent.postValue(Event(Unit))
                }
            }
        })

        // Finishes start-up. finishEvent is posted and this fragment asks MainViewModel to remove
        // it, the same request onPause makes.
        viewModel.endEvent.observe(this, Observer {
            val data = it.getContentIfNotHandled()
            if (data != null) {
                // 終了
                Timber.d("init end event")
                // A non-null customDialogFragment means a popup was shown in this run, so the
                // stored navigation popup JSON is removed.
                if (customDialogFragment != null) {
                    configDataSource.removeJsonNavigationPopup(activity!!)
                }
                viewModel.finishEvent.postValue(Event(Unit))
                mainViewModel.removeFragmentEvent.postValue(Event(this))
                mainViewModel.isInitFragment = false
            }
        })

        viewModel.outOfServiceDeviceEvent.observe(this, Observer {
            val data = it.getContentIfNotHandled()
            if (data != null) {
                Timber.d("out of service devices notification event")
                //サービス対象外のデバイスかどうかを判断
                //32bitアーキテクチャ対象外のデバイスか
                val abi32bit = Build.SUPPORTED_32_BIT_ABIS //32bitのアーキテクチャが存在するか
                val abi64bit = Build.SUPPORTED_64_BIT_ABIS //64bitのアーキテクチャが存在するか
                // This is null when the fragment has no context. The safe calls in the button
                // handlers then skip the flag write.
                val outOfServiceDevices =
                    context?.getSharedPreferences("outOfDevices", Context.MODE_PRIVATE)
                for (i in abi32bit.indices) {
                    Timber.d("[out of service devices notification event] 32bitアーキテクチャ情報 ${i}番号:${abi32bit[i]}")
                }
                for (i in abi64bit.indices) {
                    Timber.d("[out of service devices notification event] 64bitアーキテクチャ情報 ${i}番号:${abi64bit[i]}")
                }

                //OSバージョン対象外のデバイスか
                val osVersionStr = Build.VERSION.RELEASE // OSバージョン情報
                // Only the major part of Build.VERSION.RELEASE is parsed. For example, "10"
                // gives 10 and "7.1.1" gives 7. A release that does not parse gives 0, which lies
                // outside the 1..7 range below.
                val osVersion = try {
                    Integer.parseInt(osVersionStr.toString().substringBefore(".")).also { version ->
                        Timber.d("[out of service devices notification event] OSバージョン:$version")
                    }
                } catch (e: java.lang.NumberFormatException) {
                    Timber.d("[out of service devices notification event] Version is $e")
                    0
                }

                //32bitアーキテクチャだけ対象外 or OSバージョンが指定範囲内の場合はダイアログを表示
                when {
                    // The ABI case is tested first, so a 32-bit-only device on an old release
                    // takes this branch. Example: 64-bit list [], 32-bit list ["armeabi-v7a"]
                    // gives the dialog here. A 64-bit device on "7.1.1" has a non-empty 64-bit
                    // list and version 7, so it falls to the next case.
                    abi64bit.isEmpty() && abi32bit.isNotEmpty() -> {
                        //サービス対象外のデバイスを表示
                        requestShowCaution()
                        val errorMSGText =
                            resources.getString(R.string.tlbs_info_msg0003)
                        // This message is split on "." rather than ",", and errorMSG[2] must exist
                        // and name a string resource for the button.
                        val errorMSG = errorMSGText.split(".")
                        val builder = dialogCreate.dialogCreate(
                            viewModel.activity,
                            errorMSG,
                            "tlbs_info_msg0003",
                            "init"
                        )
                        // Unlike the update paths, a null builder is handled here. The chain then
                        // moves straight on to the notification check.
                        if (builder != null) {
                            dialog = builder
                                .setPositiveButton(
                                    viewModel.activity.resources.getIdentifier(
                                        errorMSG[2],
                                        "string",
                                        viewModel.activity.packageName
                                    )
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                    // The flag is written only when the user presses the button,
                                    // and the notification check runs only after that press.
                                    outOfServiceDevices?.edit()
                                        ?.putBoolean("Tcsns_ShowedOutOfWarrantyDialogFlg", true)
                                        ?.apply()//対象外デバイスダイアログを表示したというフラグ
                                    viewModel.checkNotificationVer()//アプリバージョンからお知らせバージョンのチェックへ遷移
                                }.create()
                            dialog?.show()
                            Timber.d("[out of service devices notification event] Out of scope device dialog displayed:$dialog")
                        } else {
                            // ダイアログを作成できなければ次のチェックへ
                            viewModel.checkNotificationVer()
                        }
                    }
                    // Only major releases 1 through 7 count as out of service. A release that
                    // failed to parse is 0 and falls through to the next check.
                    1 <= osVersion && osVersion < 8 -> {
                        //サービス対象外のデバイスを表示
                        requestShowCaution()
                        val errorMSGText =
                            resources.getString(R.string.tlbs_info_msg0003)
                        val errorMSG = errorMSGText.split(".")
                        val builder = dialogCreate.dialogCreate(
                            viewModel.activity,
                            errorMSG,
                            "tlbs_info_msg0003",
                            "init"
                        )
                        if (builder != null) {
                            dialog = builder
                                .setPositiveButton(
                                    viewModel.activity.resources.getIdentifier(
                                        errorMSG[2],
                                        "string",
                                        viewModel.activity.packageName
                                    )
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                    outOfServiceDevices?.edit()
                                        ?.putBoolean("Tcsns_ShowedOutOfWarrantyDialogFlg", true)
                                        ?.apply()//対象外デバイスダイアログを表示したというフラグ
                                    viewModel.checkNotificationVer()//アプリバージョンからお知らせバージョンのチェックへ遷移
                                }.create()
                            dialog?.show()
                            Timber.d("[out of service devices notification event] Out of scope device dialog displayed:$dialog")
                        } else {
                            // ダイアログを作成できなければ次のチェックへ
                            viewModel.checkNotificationVer()
                        }
                    }
                    else -> {
                        //対象外となるデバイスでない場合、次のお知らせバージョンのチェック処理へ
                        Timber.d("[out of service devices notification event] Don't show dialog because it is a target device")
                        // Devices that pass both checks go straight to the notification version
                        // check, with no dialog and no flag written.
                        viewModel.checkNotificationVer()
                    }
                }
            }
        })
    }

    /**
     * お知らせダイアログを表示するためのfunction
     * @return 表示が成功したかどうか
     */
    private fun showNotificationDialog(): Boolean {
        // Returns false when the fragment is detached. The caller then treats the popup as not
        // shown and posts endEvent.
        val activity = this.activity ?: return false
        val configDataSource = ConfigDataSource()
        // VersionInfo supplies the notification version saved when the popup is shown.
        // NotificationPopup supplies the popup contents checked below.
        val versionInfo = configDataSource.getJson(activity).VersionInfo
        val popupInfo = configDataSource.getJson(activity).NotificationPopup

        val notificationVer = versionInfo.NotificationVer

        val type: String
        val viewUrl: String
        val funcUrl: String
        val btnName: String

        // Each required field is checked in turn, and the first missing one returns false. A null
        // NotificationPopup returns false at the end of the method.
        if (popupInfo != null) {
            if (popupInfo.Type != null) {
                type = popupInfo.Type
            } else {
                return false
            }
            if (popupInfo.ViewUrl != null) {
                viewUrl = popupInfo.ViewUrl
            } else {
                return false
            }

            // OnlyView and Questions need only their section to exist and get "fake" as both
            // button name and function URL, so the later checks pass. Notice and Review need a
            // real BtnName and BtnFuncUrl. An unknown type gets empty strings and is rejected
            // below.
            when (type) {
                "OnlyView" -> {
                    funcUrl = "fake"
                    btnName = "fake"
                    if (popupInfo.OnlyView != null) {
                        // Only an explicit false rejects the section. A null Exists still lets the
                        // popup through.
                        if (popupInfo.OnlyView.Exists == false) {
                            return false
                        }
                    } else {
                        return false
                    }
                }
                "Notice" -> {
                    if (popupInfo.Notice != null) {
                        if (popupInfo.Notice!!.BtnName != null) {
                            btnName = popupInfo.Notice!!.BtnName!!
                        } else {
                            return false
                        }
                        if (popupInfo.Notice!!.BtnFuncUrl != null) {
                            funcUrl = popupInfo.Notice!!.BtnFuncUrl!!
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }
                }
                "Review" -> {
                    if (popupInfo.Review != null) {
                        if (popupInfo.Review!!.BtnName != null) {
                            btnName = popupInfo.Review!!.BtnName!!
                        } else {
                            return false
                        }
                        if (popupInfo.Review!!.BtnFuncUrl != null) {
                            funcUrl = popupInfo.Review!!.BtnFuncUrl!!
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }
                }
                "Questions" -> {
                    funcUrl = "fake"
                    btnName = "fake"
                    if (popupInfo.Questions != null) {
                        // As with OnlyView, only an explicit false rejects this section.
                        if (popupInfo.Questions!!.Exists == false) {
                            return false
                        }
                    } else {
                        return false
                    }
                }
                else -> {
                    funcUrl = ""
                    btnName = ""
                }
            }
            // Both values must be non-empty, funcUrl must be "fake" or end in ".html", and viewUrl
            // must end in ".png". Example: a Notice with BtnFuncUrl "info.html" and ViewUrl
            // "banner.png" is shown, while ViewUrl "banner.jpg" returns false.
            if (btnName != "" && funcUrl != "") {
                if (funcUrl == "fake" || funcUrl.endsWith(".html")) {
                    if (viewUrl.endsWith(".png")) {
                        // Checked before anything is saved, so a missing fragmentManager leaves
                        // the stored popup version unchanged.
                        val fragment = fragmentManager ?: return false

                        // 前回のお知らせバージョンを更新
                        configDataSource.setPopupVer(notificationVer, activity)
                        // ダイアログを表示
                        customDialogFragment = CustomDialogFragment(
                            type,
                            btnName,
                            viewUrl,
                            funcUrl,
                            notificationVer,
                            viewModel
                        )
                        // Setting the field also blocks a second popup for a later "2" event and
                        // makes endEvent clear the navigation popup JSON.
                        customDialogFragment!!.show(fragment, "NotificationDialog")
                        return true
                    } else {
                        return false
                    }
                } else {
                    return false
                }
            } else {
                return false
            }
        }
        return false
    }

    /*
       * ********** 通信処理 ***********
       *
       */
    /**
     * 通信を行う
     */
    private fun communication(contents: String) {
        // Only "Json" and "Html" do anything. Any other value makes no request.
        if (contents == "Json") {
            // Json通信
            httpRepository.requestAppVersion()
            // The observer is bound to this fragment's lifecycle and is removed when the
            // fragment is destroyed.
            httpRepository.getAppVersion().observe(this, Observer {
                when (it) {
                    is ApiSuccessResponse<*> -> {
                        // 通信成功時
                        val resultBody = (it as ApiSuccessResponse<VersionInfo>).body
                        Log.d("tag_init", "getAppVersion:success")
                        // Records the fetch time, formatted with viewModel.sdf, under the date
                        // file that the error branch below tests for.
                        configDataSource.setFileGettingDate(
                            viewModel.sdf.format(Date()),
                            viewModel.activity
                        )

                        Timber.d("get versionInfo")
                        viewModel.versionInfo = resultBody

                        // Clearing the value keeps a later observer from seeing this response
                        // again. The null it delivers at once falls into the empty else branch.
                        httpRepository.getAppVersion().value = null
                        viewModel.checkForceUpdate()
                    }
                    is ApiErrorResponse -> {
                        // 通信失敗時
                        Log.d("tag_init", "getAppVersion:error")
                        // エラーメッセージを出す
                        val errorTag = (it as ApiErrorResponse<VersionInfo>).errorTag
                        // The date file exists only after an earlier successful fetch wrote it, so
                        // its presence means saved version data can be read with getJson.
                        val file = viewModel.activity.applicationContext
                            .getFileStreamPath(configDataSource.getDateFileName())

                        // 通信エラーでも取得済みのファイルがあればそれを使って続行する
                        if (errorTag == "tlbs_war_msg0001" && getServiceKeyList().GetAplVerErrFlg != "1" && file.exists()) {
                            Log.d("tag_init", "communication error, skip initialization")
                            viewModel.versionInfo =
                                configDataSource.getJson(viewModel.activity)
                            httpRepository.getAppVersion().value = null
                            viewModel.checkForceUpdate()
                        } else {
                            val errorMSGText =
                                viewModel.activity.resources.getString(
                                    viewModel.activity.resources.getIdentifier(
                                        errorTag,
                                        "string",
                                        viewModel.activity.packageName
                                    )
                                )
                            val errorMSG = errorMSGText.split(",")
                            // 既にダイアログを表示しているなら何もしない
                            if (dialog != null) {
                                if (dialog!!.isShowing) {
                                    return@Observer
                                }
                            }
                            // The retry button only makes a new request. This observer stays
                            // registered, so the new response is handled here again.
                            dialog = dialogCreate.dialogCreate(
                                viewModel.activity,
                                errorMSG,
                                errorTag,
                                "err"
                            )!!
                                .setPositiveButton(viewModel.activity.resources.getString(
                                    viewModel.activity.resources.getIdentifier(
                                        errorMSG[2],
                                        "string",
                                        viewModel.activity.packageName
                                    )
                                )) { _, _ ->
                                    httpRepository.requestAppVersion()
                                }.create()
                            // 表示する
                            dialog?.show()
                            // This is reached only after a new dialog is shown. The early return
                            // above leaves the error value in place.
                            httpRepository.getAppVersion().value = null
                        }
                    }
                    else -> {}
                }
            })

        } else if (contents == "Html") {
            // 約款情報取得
            httpRepository.requestTerm()
            httpRepository.getTerm().observe(this, Observer {
                when (it) {
                    is ApiSuccessResponse<*> -> {
                        // 通信成功時
                        val resultBody = (it as ApiSuccessResponse<Response>).body
                        Log.d("tag_init", "getTerm:success")
                        // The OkHttp body is read in full with string(), which can consume it only
                        // once. The text is stored in agreementViewModel.url.
                        val responseBody = resultBody.body
                        if (responseBody != null) {
                            val response = responseBody.string()
                            if (response != null) {
                                agreementViewModel.url = response
                            }
                        }
                        httpRepository.getTerm().value = null
                        // The event is posted even when the body was null. agreementViewModel.url
                        // then keeps whatever value it held before.
                        agreementViewModel.getHtmlEvent.postValue(Event(Unit))
                    }
                    is ApiErrorResponse -> {
                        // 通信失敗時
                        Log.d("tag_init", "getTerm:error")
                        // エラーメッセージを出す
                        val errorMSGText =
                            viewModel.activity.resources.getString(
                                viewModel.activity.resources.getIdentifier(
                                    (it as ApiErrorResponse<Response>).errorTag,
                                    "string",
                                    viewModel.activity.packageName
                                )
                            )
                        val errorMSG = errorMSGText.split(",")
                        // 既にダイアログを表示しているなら何もしない
                        if (dialog != null) {
                            if (dialog!!.isShowing) {
                                return@Observer
                            }
                        }
                        // The dialog's builder is forced non-null as in the version error path,
                        // and its retry button requests the terms again. The response returns to
                        // this same observer.
                        dialog = dialogCreate.dialogCreate(
                            viewModel.activity,
                            errorMSG,
                            it.errorTag,
                            "err"
                        )!!
                            .setPositiveButton(viewModel.activity.resources.getString(
                                viewModel.activity.resources.getIdentifier(
                                    errorMSG[2],
                                    "string",
                                    viewModel.activity.packageName
                                )
                            )) { _, _ ->
                                httpRepository.requestTerm()
                            }.create()
                        // 表示する
                        dialog?.show()
                        httpRepository.getTerm().value = null
                    }
                    else -> {}
                }
            })
        }
    }

    /**
     * Asks MainViewModel to start the "CAR_CONNECTION" service with a bundle holding category
     * "LAUNC" and type "request_show_caution". This is called before each dialog or screen that
     * start-up puts on screen.
     */
    private fun requestShowCaution() {
        mainViewModel.startService("CAR_CONNECTION", Bundle().apply {
            putString("category", "LAUNC")
            putString("type", "request_show_caution")
        })
    }

    companion object {
        /**
         * インスタンス生成
         */
        fun newInstance(): InitFragment {
            // Takes no arguments. All state is set up through the shared view models once the
            // fragment is attached.
            return InitFragment()
        }
    }
}
