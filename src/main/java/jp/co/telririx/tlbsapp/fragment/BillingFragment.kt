/*
 * Runs an in-app item shop on top of the Play Billing client: it lists catalog items with store
 * prices, shows item details, buys paid items or downloads free ones, and restores earlier
 * purchases. Each paid purchase goes through the same chain of receipt verification, then
 * acknowledgePurchase, then an item download whose handling is chosen by
 * ProcessTypeAfterItemGetting. Answers arrive asynchronously in the processAfterGetting methods,
 * which advance index or counter state kept in fields until showItemDialog ends the flow. The
 * button of that dialog picks the next step through ProcessTypeAfterDialogClosing, and back
 * navigation is ignored while the progress overlay is up.
 */
package jp.co.telririx.tlbsapp.fragment

import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.tabs.TabLayout

import java.io.File
import java.net.MalformedURLException

import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.tlbsapp.ExpandableHeightGridView
import jp.co.telririx.tlbsapp.R
import jp.co.telririx.tlbsapp.adapter.BillingBitmapAdapter
import jp.co.telririx.tlbsapp.databinding.BillingFragmentBinding
import jp.co.telririx.tlbsapp.repository.local.ItemDataSource
import jp.co.telririx.tlbsapp.repository.local.model.BillingItemDetail
import jp.co.telririx.tlbsapp.repository.local.model.BillingItemInfo
import jp.co.telririx.tlbsapp.repository.local.model.IconBadgeEnum
import jp.co.telririx.tlbsapp.repository.remote.HttpRepository
import jp.co.telririx.tlbsapp.repository.remote.ItemApiErrorResponse
import jp.co.telririx.tlbsapp.repository.remote.ItemApiResponse
import jp.co.telririx.tlbsapp.repository.remote.ItemApiSuccessResponse
import jp.co.telririx.tlbsapp.repository.remote.ItemCategoryListApiErrorResponse
import jp.co.telririx.tlbsapp.repository.remote.ItemCategoryListApiResponse
import jp.co.telririx.tlbsapp.repository.remote.ItemCategoryListApiSuccessResponse
import jp.co.telririx.tlbsapp.repository.remote.ItemThumbnailApiErrorResponse
import jp.co.telririx.tlbsapp.repository.remote.ItemThumbnailApiResponse
import jp.co.telririx.tlbsapp.repository.remote.ItemThumbnailApiSuccessResponse
import jp.co.telririx.tlbsapp.repository.remote.ReceiptVerificationResultApiErrorResponse
import jp.co.telririx.tlbsapp.repository.remote.ReceiptVerificationResultApiResponse
import jp.co.telririx.tlbsapp.repository.remote.ReceiptVerificationResultApiSuccessResponse
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.viewmodel.BillingViewModel
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

/**
 * Takes a ServiceListener that is told through onStop when the shop closes, and onlyRestore, which
 * hides the whole UI and runs restoration alone as soon as billing connects. Both arrive through
 * the constructor, and newInstance simply forwards them.
 */
class BillingFragment(
private val listener: ServiceListener,
val onlyRestore: Boolean,
) :
Fragment() {

    /**
     * Both view models come from Koin's sharedViewModel, so values such as isPurchasing, itemId
     * and keepPortraitLock are shared with the hosting activity and with any other fragment that
     * takes the same instances.
     */
    private val mainViewModel: MainViewModel by sharedViewModel()
    private val billingViewModel: BillingViewModel by sharedViewModel()
    lateinit var binding: BillingFragmentBinding
    /**
     * Overlay fragment shown while a billing or network step runs. It is created in
     * onActivityCreated, and every show or hide site checks isAdded first, so one transition adds
     * or removes it at most once.
     */
    lateinit var billingProgressBarFragment: BillingProgressBarFragment
    /**
     * Gates the system back key. It is cleared whenever the progress overlay is added and set
     * again when the overlay is removed, so back presses do nothing while a flow runs. It starts
     * false, so back is also ignored until the first removal of the overlay.
     */
    var backKeyValidFlag = false
    private val httpRepository = HttpRepository()
    /**
     * storedItemFlag and failedToStoreItemFlag summarise one walk over handledPurchaseList. Both
     * are reset before a walk starts, and the end-of-list branches of processPaidItemAtChecking
     * and processPaidItemAtPurchasing choose their dialog from them, with failure checked first.
     * Within this class storedItemFlag is only ever reset, while failedToStoreItemFlag is set when
     * a STORE_CHECK download or a paid STORE_PURCHASE download fails.
     */
    var storedItemFlag = false
    var failedToStoreItemFlag = false
    /**
     * Last dialog built by showItemDialog, kept so that a new request can be dropped while this
     * one is still showing.
     */
    private var dialog: AlertDialog? = null
    private val itemDataSource = ItemDataSource(this)
    /**
     * Position in handledPurchaseList of the purchase being handled. It is set to -1 before a walk
     * so that the first increment lands on index 0.
     */
    private var handledPurchaseIndex = -1
    private var billingClient: BillingClient? = null
    /**
     * Purchases handled one at a time, filled either by the startup query in
     * checkForUnacknowledgedPurchases or by purchasesUpdatedListener after a purchase. Both walks
     * share this list and handledPurchaseIndex, so starting one resets the other's position.
     */
    private lateinit var handledPurchaseList: List<Purchase>
    /**
     * First product ids of the purchases the startup check found PURCHASED; showItem marks these
     * items as owned. It is rebuilt on each successful startup query.
     */
    lateinit var purchasedItemIdList: ArrayList<String>
    /**
     * selectedItemId is set when a free row is tapped and selectedSkuDetails when a paid row with
     * store details is tapped; the purchase button reads the one that selectedPaidItemFlag points
     * to.
     */
    private lateinit var selectedItemId: String
    private lateinit var selectedSkuDetails: SkuDetails
    var selectedPaidItemFlag = false
    /**
     * Purchases chosen by restorationProcess: either every returned purchase or only the one
     * matching oneItemRestorationItemId. restoreItems and restoreItemThumbnails size their work
     * from this list.
     */
    lateinit var restoredPurchaseList: ArrayList<Purchase>
    /**
     * Completion counting for fan-out work such as restoration downloads and thumbnail steps.
     * numOfProcesses is the number of expected completions, each completion increments
     * numOfProcessesCompleted, and the finishing action runs only when the two become equal.
     * failedProcessFlag records that any step failed and selects the failure dialog at that point.
     */
    var numOfProcesses = 0
    var numOfProcessesCompleted = 0
    var failedProcessFlag = false
    private val timeOut = Long.MAX_VALUE
    /**
     * When set, restoration and the purchase button deal only with the item
     * oneItemRestorationItemId instead of all purchases. It is set from mainViewModel.itemId in
     * restore-only mode or by tapping an owned paid item. It is cleared by toolbar back from
     * details, by the DO_NOTHING dialog and by tapping an unowned paid item.
     */
    private var oneItemRestorationFlag = false
    private var oneItemRestorationItemId = ""

    /**
     * Receives the outcome of every launchBillingFlow started by purchaseItem. A successful result
     * with purchases starts a sequential walk over them through processPaidItemAtPurchasing. A
     * cancel only hides the overlay. Anything else, including OK with a null or empty list, ends
     * the shop through the failure dialog.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, handledPurchaseList ->
            Log.d(
                "tag_billing",
                "purchasesUpdatedListener: billingResult.responseCode = " + billingResult.responseCode
            )
            Log.d(
                "tag_billing",
                "purchasesUpdatedListener: billingResult.debugMessage = " + billingResult.debugMessage
            )
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                && handledPurchaseList != null
                && handledPurchaseList.size != 0
            ) {
                Log.d(
                    "tag_billing",
                    "purchasesUpdatedListener: success"
                )
                // Fresh summary flags, and an index of -1, so processPaidItemAtPurchasing starts
                // at the first purchase of this callback's list.
                storedItemFlag = false
                failedToStoreItemFlag = false
                this.handledPurchaseList = handledPurchaseList
                handledPurchaseIndex = -1
                processPaidItemAtPurchasing()
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancel leaves the shop open: only the purchasing mark and the overlay are
                // cleared, and the back key works again.
                billingViewModel.isPurchasing = false
                Log.d(
                    "tag_billing",
                    "purchasesUpdatedListener: cancel"
                )
                if (billingProgressBarFragment.isAdded) {
                    mainViewModel.removeFragmentEvent.postValue(Event(billingProgressBarFragment))
                    backKeyValidFlag = true
                }
            } else {
                Log.d(
                    "tag_billing",
                    "purchasesUpdatedListener: failure"
                )
                showItemDialog(
                    "tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                )
            }
        }

    /**
     * Builds the view and the BillingClient before anything else uses them. The client is
     * connected later, in onActivityCreated, which also creates the overlay that the handlers set
     * up here refer to.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(
            "tag_billing",
            "onCreateView"
        )
        // Locks portrait while the shop is open; the two stop events in observe release the lock.
        mainViewModel.keepPortraitLock = true
        binding = BillingFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        // The listener set here is the only way purchase results reach this class, so it must be
        // in place before launchBillingFlow is called. enablePendingPurchases allows pending
        // purchases to be returned; the purchaseState checks later skip them or reject them.
        billingClient = BillingClient.newBuilder(billingViewModel.activity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // In restore-only mode the layout stays hidden and only dialogs appear. A non-empty itemId
        // taken from the main view model turns the run into a single-item restoration, and it is
        // cleared at once so that a later opening of the shop does not reuse it.
        if (onlyRestore) {
            binding.root.visibility = View.GONE
            if (mainViewModel.itemId != "") {
                oneItemRestorationItemId = mainViewModel.itemId
                mainViewModel.itemId = ""
                oneItemRestorationFlag = true
            }
        }
        // The notation page is loaded up front but stays hidden until showTokushouhouView makes
        // the web view visible.
        binding.itemWebView.loadUrl("file:///android_asset/tokushouhou.html")
        binding.billingToolbar.inflateMenu(R.menu.billing_menu)
        // Restoring from the menu shows the overlay first, then restores either all purchases or,
        // when oneItemRestorationFlag is set, only that item.
        binding.billingToolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_restoration -> {
                    Log.d(
                        "tag_billing",
                        "billingToolbar: menu_restoration"
                    )
                    if (!billingProgressBarFragment.isAdded) {
                        backKeyValidFlag = false
                        mainViewModel.addFragmentEvent.postValue(Event(billingProgressBarFragment))
                    }
                    restorationProcess()
                    true
                }
                else -> false
            }
        }
        binding.billingToolbar.setNavigationIcon(R.drawable.nav_hmi_toolbar_back_default)
        // Toolbar back walks the three views in reverse. The web view returns to details, details
        // return to the list and drop any single-item target, and the list closes the shop through
        // stopShopSuccessEvent. The step is chosen only by which layout is visible, checked in
        // list, details, web view order.
        binding.billingToolbar.setNavigationOnClickListener {
            if (binding.itemListLayout.visibility == View.VISIBLE) {
                Log.d(
                    "tag_billing",
                    "billingToolbar: back from itemListLayout"
                )
                billingViewModel.stopShopSuccessEvent.postValue(Event(Unit))
            } else if (binding.itemDetailsLayout.visibility == View.VISIBLE) {
                Log.d(
                    "tag_billing",
                    "billingToolbar: back from itemDetailsLayout"
                )
                billingViewModel.showItemListToolBarEvent.postValue(Event(Unit))
                binding.itemListLayout.visibility = View.VISIBLE
                binding.itemDetailsLayout.visibility = View.GONE
                oneItemRestorationItemId = ""
                oneItemRestorationFlag = false
            } else if (binding.itemWebView.visibility == View.VISIBLE) {
                Log.d(
                    "tag_billing",
                    "billingToolbar: back from itemWebView"
                )
                billingViewModel.showItemDetailsToolBarEvent.postValue(Event(Unit))
                binding.itemDetailsLayout.visibility = View.VISIBLE
                binding.itemWebView.visibility = View.GONE
            }
        }
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started. It is always enabled, so it takes every back press and only
        // logs the press when backKeyValidFlag is false. Going back from details here clears
        // oneItemRestorationItemId but leaves oneItemRestorationFlag as it is, unlike the toolbar
        // handler.
        billingViewModel.activity.onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (backKeyValidFlag) {
                        if (binding.itemListLayout.visibility == View.VISIBLE) {
                            Log.d(
                                "tag_billing",
                                "handleOnBackPressed: back from itemListLayout"
                            )
                            billingViewModel.stopShopSuccessEvent.postValue(Event(Unit))
                        } else if (binding.itemDetailsLayout.visibility == View.VISIBLE) {
                            Log.d(
                                "tag_billing",
                                "handleOnBackPressed: back from itemDetailsLayout"
                            )
                            billingViewModel.showItemListToolBarEvent.postValue(Event(Unit))
                            binding.itemListLayout.visibility = View.VISIBLE
                            binding.itemDetailsLayout.visibility = View.GONE
                            oneItemRestorationItemId = ""
                        } else if (binding.itemWebView.visibility == View.VISIBLE) {
                            Log.d(
                                "tag_billing",
                                "handleOnBackPressed: back from itemWebView"
                            )
                            billingViewModel.showItemDetailsToolBarEvent.postValue(Event(Unit))
                            binding.itemDetailsLayout.visibility = View.VISIBLE
                            binding.itemWebView.visibility = View.GONE
                        }
                    } else {
                        Log.d(
                            "tag_billing",
                            "handleOnBackPressed: Back key is invalid."
                        )
                    }
                }
            }
        )
        return binding.root
    }

    /**
     * Runs once the view exists. It creates the overlay, starts observing view-model events, then
     * connects the client. The connection result decides the first flow: restore-only mode goes
     * straight to restorationProcess, otherwise the startup check for unacknowledged purchases
     * runs and then loads the item lists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(
            "tag_billing",
            "onActivityCreated"
        )
        super.onActivityCreated(savedInstanceState)
        // Must be assigned before any click, dialog or billing callback reads
        // billingProgressBarFragment.isAdded.
        billingProgressBarFragment = BillingProgressBarFragment.newInstance()
        observe()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d(
                    "tag_billing",
                    "onBillingSetupFinished: billingResult.responseCode = " + billingResult.responseCode
                )
                Log.d(
                    "tag_billing",
                    "onBillingSetupFinished: billingResult.debugMessage = " + billingResult.debugMessage
                )
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(
                        "tag_billing",
                        "onBillingSetupFinished: success, onlyRestore = $onlyRestore"
                    )
                    if (onlyRestore) {
                        if (!billingProgressBarFragment.isAdded) {
                            backKeyValidFlag = false
                            mainViewModel.addFragmentEvent.postValue(Event(billingProgressBarFragment))
                        }
                        restorationProcess()
                    } else {
                        checkForUnacknowledgedPurchases()
                    }
                } else {
                    Log.d(
                        "tag_billing",
                        "onBillingSetupFinished: failure"
                    )
                    // A failed setup ends the shop through the failure dialog, whose button posts
                    // stopShopFailureEvent.
                    showItemDialog(
                        "tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                    )
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(
                    "tag_billing",
                    "onBillingServiceDisconnected"
                )
            }
        })
        // The purchase button has three meanings that are fixed when a row is tapped. For an owned
        // paid item, where oneItemRestorationFlag is set, it runs restorationProcess for that
        // item. For a paid item it starts the Play purchase flow. For a free item it downloads
        // directly with STORE_PURCHASE, and processAfterGettingItem handles the answer.
        binding.purchaseButton.setOnClickListener { view ->
            Log.d(
                "tag_billing",
                "onActivityCreated: PurchaseButton is clicked. selectedPaidItemFlag = $selectedPaidItemFlag"
            )
            if (!billingProgressBarFragment.isAdded) {
                backKeyValidFlag = false
                mainViewModel.addFragmentEvent.postValue(Event(billingProgressBarFragment))
            }
            if (oneItemRestorationFlag) {
                restorationProcess()
            } else {
                billingViewModel.isPurchasing = true
                if (selectedPaidItemFlag) {
                    purchaseItem(selectedSkuDetails)
                } else {
                    httpRepository.getItem(
                        selectedItemId,
                        ProcessTypeAfterItemGetting.STORE_PURCHASE, this@BillingFragment
                    )
                }
            }
        }
        binding.notationButton.setOnClickListener { view ->
            Log.d(
                "tag_billing",
                "onActivityCreated: NotationButton is clicked."
            )
            showTokushouhouView()
        }
    }

    /**
     * Shows one modal dialog built from string resources and defers the next step until its only
     * button is pressed. errorTag and the button label are looked up by resource name at run time.
     * If a name does not resolve or the text has fewer than three comma-separated parts, the block
     * throws, runCatching only logs it, and no dialog appears.
     */
    fun showItemDialog(
        errorTag: String,
        processType: ProcessTypeAfterDialogClosing
    ) {
        Log.d(
            "tag_billing",
            "showItemDialog: errorTag = $errorTag, processType = ${processType.name}"
        )
        // isPurchasing is cleared at once for every tag, before the dialog is even posted.
        billingViewModel.isPurchasing = false
        // Posting to the main looper lets any caller thread ask for a dialog, and the dialog is
        // always built in a later main-thread message.
        Handler(Looper.getMainLooper()).post {
            runCatching {
                // While a dialog is showing, a new request is dropped entirely, including its
                // processType, so only the first dialog's follow-up runs.
                if (dialog != null) {
                    if ((dialog as AlertDialog).isShowing) {
                        Log.d(
                            "tag_billing",
                            "showItemDialog: Dialog is already shown."
                        )
                        return@post
                    }
                }
                val id = billingViewModel.activity.resources.getIdentifier(
                    errorTag, "string",
                    billingViewModel.activity.packageName
                )
                val errorMessage = billingViewModel.activity.resources.getString(id)
                // The string resource holds "title,message,button label resource name"
                val errorMessageList = errorMessage.split(",")
                dialog = AlertDialog.Builder(billingViewModel.activity)
                    .setCancelable(false)
                    .setTitle(errorMessageList[0])
                    .setMessage(errorMessageList[1])
                    .setPositiveButton(
                        billingViewModel.activity.resources.getString(
                            billingViewModel.activity.resources.getIdentifier(
                                errorMessageList[2], "string",
                                billingViewModel.activity.packageName
                            )
                        )
                    ) { dialog, wich ->
                        if (billingProgressBarFragment.isAdded) {
                            // Pressing the button first hides the overlay and re-enables back,
                            // then runs the follow-up chosen by the caller.
                            mainViewModel.removeFragmentEvent.postValue(Event(billingProgressBarFragment))
                            backKeyValidFlag = true
                        }
                        // TO_CHECK runs the startup purchase check again, and TO_SHOP reloads the
                        // update history and the category list. The two TO_NAVI values close the
                        // shop through the matching stop event. DO_NOTHING leaves the shop open
                        // and, after a single-item restoration, returns to the list.
                        when (processType) {
                            ProcessTypeAfterDialogClosing.TO_CHECK -> {
                                checkForUnacknowledgedPurchases()
                            }
                            ProcessTypeAfterDialogClosing.TO_SHOP -> {
                                httpRepository.getItemUpdateHistory(this)
                                httpRepository.getItemCategoryList(this@BillingFragment)
                            }
                            ProcessTypeAfterDialogClosing.TO_NAVI_WITH_SUCCESS -> {
                                billingViewModel.stopShopSuccessEvent.postValue(Event(Unit))
                            }
                            ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE -> {
                                billingViewModel.stopShopFailureEvent.postValue(Event(Unit))
                            }
                            ProcessTypeAfterDialogClosing.DO_NOTHING -> {
                                if (oneItemRestorationFlag) {
                                    oneItemRestorationFlag = false
                                    billingViewModel.showItemListToolBarEvent.postValue(Event(Unit))
                                    binding.itemListLayout.visibility = View.VISIBLE
                                    binding.itemDetailsLayout.visibility = View.GONE
                                    oneItemRestorationItemId = ""
                                }
                            }
                        }
                    }
                    .create()
                dialog!!.show()
            }.onFailure {
                Timber.e(it)
            }
        }
    }

    /**
     * Builds the whole catalog. It asks Play for store details of paidItemIdList, then fills a
     * two-level tab layout from billingItemInfoList, with content types on the outer tabs and
     * categories on the inner ones, each holding rows made by showItem. The overlay is shown here
     * and this method does not remove it.
     */
    suspend fun querySkuDetails(
        billingItemInfoList: ArrayList<BillingItemInfo>,
        paidItemIdList: ArrayList<String>
    ) {
        Log.d(
            "tag_billing",
            "querySkuDetails"
        )
        if (!billingProgressBarFragment.isAdded) {
            backKeyValidFlag = false
            mainViewModel.addFragmentEvent.postValue(Event(billingProgressBarFragment))
        }
        // The list view is forced visible and any single-item target id is dropped, because the
        // catalog is rebuilt from scratch.
        billingViewModel.showItemListToolBarEvent.postValue(Event(Unit))
        binding.itemListLayout.visibility = View.VISIBLE
        binding.itemDetailsLayout.visibility = View.GONE
        oneItemRestorationItemId = ""
        val params =
            SkuDetailsParams.newBuilder()
        params.setSkusList(paidItemIdList)
            .setType(BillingClient.SkuType.INAPP)
        // querySkuDetailsAsync returns at once, so withContext(Dispatchers.IO) covers only the
        // call itself. The callback posts back to the main looper before it touches any view.
        withContext(Dispatchers.IO) {
            billingClient!!.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                Log.d(
                    "tag_billing",
                    "querySkuDetails: billingResult.responseCode = " + billingResult.responseCode
                )
                Log.d(
                    "tag_billing",
                    "querySkuDetails: billingResult.debugMessage = " + billingResult.debugMessage
                )
                Handler(Looper.getMainLooper()).post {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(
                            "tag_billing",
                            "querySkuDetails: success"
                        )
                        // Map from product id to SkuDetails. Paid catalog items take their price
                        // from it, and a paid item with no entry gets no row.
                        val skuDetailsMap = HashMap<String, SkuDetails>()
                        if (skuDetailsList != null) {
                            for (skuDetails in skuDetailsList) {
                                Log.d(
                                    "tag_billing",
                                    "querySkuDetails: skuDetails = " + skuDetails.originalJson
                                )
                                skuDetailsMap[skuDetails.sku] = skuDetails
                            }
                        }
                        // Both containers are emptied first so that the index-based getChildAt
                        // lookups below start at zero on every rebuild.
                        binding.billingContentTypeTabLayout.removeAllViews()
                        layoutInflater.inflate(
                            R.layout.billing_content_type_tab,
                            binding.billingContentTypeTabLayout, true
                        )
                        binding.contentTypeLayout.removeAllViews()
                        // Reset before the rows are built; completeItemThumbnailDisplay adds to
                        // this count for each failure reported after this point.
                        numOfProcessesCompleted = 0
                        failedProcessFlag = false
                        val contentTypeTabLayout =
                            binding.billingContentTypeTabLayout.findViewById<TabLayout>(R.id.content_type_tab_layout)
                        // Each outer tab maps to its content view. The listener shows the view of
                        // the selected tab and hides the one being left, so one content view is
                        // visible at a time.
                        val viewMap = HashMap<TabLayout.Tab, ViewGroup>()
                        contentTypeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab) {
                                viewMap[tab]?.visibility = View.VISIBLE
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab) {
                                viewMap[tab]?.visibility = View.GONE
                            }

                            override fun onTabReselected(tab: TabLayout.Tab) {
                            }
                        })
                        var tabIndex = 0
                        for (billingItemInfo in billingItemInfoList) {
                            val tab = contentTypeTabLayout.newTab().setText(
                                Html.fromHtml("<b>" + billingItemInfo.contentTypeName + "</b>")
                            )
                            contentTypeTabLayout.addTab(tab)
                            if (billingItemInfo.showBadgeFlag) {
                                tab.getOrCreateBadge()
                                    .setBackgroundColor(activity!!.getColor(R.color.billing_tab_badge))
                            }
                            layoutInflater.inflate(
                                R.layout.billing_content_type,
                                binding.contentTypeLayout,
                                true
                            )
                            // inflate with attachToRoot true appends the new view as the last
                            // child, and the container was emptied above, so the child at tabIndex
                            // is the view just inflated. Example: for the third content type
                            // tabIndex is 2, and getChildAt(2) returns that type's layout. Only
                            // the first layout starts visible, matching the first tab.
                            val contentTypeLayout =
                                binding.contentTypeLayout.getChildAt(tabIndex) as ViewGroup
                            if (tabIndex == 0) {
                                contentTypeLayout.visibility = View.VISIBLE
                            } else {
                                contentTypeLayout.visibility = View.GONE
                            }
                            viewMap[tab] = contentTypeLayout
                            val categoryTabLayout =
                                contentTypeLayout.findViewById<TabLayout>(R.id.category_tab_layout)
                            // Same mapping one level down: each category tab shows its own
                            // category view and hides the previous one.
                            val categoryViewMap = HashMap<TabLayout.Tab, ViewGroup>()
                            val categoryLayout =
                                contentTypeLayout.findViewById<LinearLayout>(R.id.category_layout)
                            categoryTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                                override fun onTabSelected(tab: TabLayout.Tab) {
                                    categoryViewMap[tab]?.visibility = View.VISIBLE
                                }

                                override fun onTabUnselected(tab: TabLayout.Tab) {
                                    categoryViewMap[tab]?.visibility = View.GONE
                                }

                                override fun onTabReselected(tab: TabLayout.Tab) {
                                }
                            })
                            var categoryTabIndex = 0
                            for (billingItemCategoryInfo in billingItemInfo.categoryInfoList) {
                                val categoryTab = categoryTabLayout.newTab().setText(
                                    Html.fromHtml("<b>" + billingItemCategoryInfo.categoryName + "</b>")
                                )
                                categoryTabLayout.addTab(categoryTab)
                                if (billingItemCategoryInfo.showBadgeFlag) {
                                    categoryTab.getOrCreateBadge()
                                        .setBackgroundColor(activity!!.getColor(R.color.billing_tab_badge))
                                }
                                layoutInflater.inflate(
                                    R.layout.billing_category, categoryLayout, true
                                )
                                // The same pattern applies per category: the child at categoryTabIndex is
                                // the category view just inflated.
                                val category = categoryLayout.getChildAt(categoryTabIndex) as ViewGroup
                                if (categoryTabIndex == 0) {
                                    category.visibility = View.VISIBLE
                                } else {
                                    category.visibility = View.GONE
                                }
                                categoryViewMap[categoryTab] = category
                                val itemLayout = category.findViewById<LinearLayout>(R.id.item_layout)
                                var itemIndex = 0
                                for (billingItemDetail in billingItemCategoryInfo.billingItemDetailList) {
                                    // A priceFlag of "1" marks a paid item; any other value is
                                    // shown as free.
                                    if (billingItemDetail.priceFlag == "1") {
                                        // Paid items whose id Play did not return in
                                        // skuDetailsList get no row.
                                        val skuDetails = skuDetailsMap[billingItemDetail.itemId]
                                        if (skuDetails != null) {
                                            showItem(
                                                itemLayout, itemIndex,
                                                billingItemDetail, skuDetails, ItemType.Paid
                                            )
                                        }
                                    } else {
                                        showItem(
                                            itemLayout, itemIndex,
                                            billingItemDetail, null, ItemType.Free
                                        )
                                    }
                                    itemIndex++
                                }
                                categoryTabIndex++
                            }
                            tabIndex++
                        }
                    } else {
                        Log.d(
                            "tag_billing",
                            "querySkuDetails: failure"
                        )
                        showItemDialog(
                            "tlbs_billing_msg0001",
                            ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles an item download answer; the processType carried on the response names the flow that
     * asked for it. SHOW fills the details page, while STORE_CHECK, STORE_PURCHASE and RESTORE
     * hand the body stream to itemDataSource.storeItem. On error each flow moves on in its own
     * way.
     */
    fun processAfterGettingItem(itemApiResponse: ItemApiResponse) {
        Log.d(
            "tag_billing",
            "processAfterGettingItem"
        )
        when (itemApiResponse) {
            is ItemApiSuccessResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingItem: success, itemId = " + itemApiResponse.itemId +
                            ", processType = " + itemApiResponse.processType
                )
                when (itemApiResponse.processType) {
                    ProcessTypeAfterItemGetting.SHOW -> {
                        runCatching {
                            // itemDataSource.getBitmaps turns the downloaded body into the images
                            // for the details grid. Any exception from here to the overlay removal
                            // ends the shop with the failure dialog.
                            val bitmaps = itemDataSource.getBitmaps(
                                itemApiResponse.body.byteStream()
                            )
                            val informationGrid: ExpandableHeightGridView =
                                binding.informationGridView
                            informationGrid.setExpanded(true)
                            val bitmapAdapter = BillingBitmapAdapter(
                                billingViewModel.activity, bitmaps
                            )
                            informationGrid.adapter = bitmapAdapter
                            bitmapAdapter.notifyDataSetChanged()
                            billingViewModel.showItemDetailsToolBarEvent.postValue(Event(Unit))
                            binding.itemListLayout.visibility = View.GONE
                            binding.itemDetailsLayout.visibility = View.VISIBLE
                            // Opening the details records the open time for this item id.
                            itemDataSource.savedetailsOpenTime(
                                itemApiResponse.itemId,
                                billingViewModel.activity
                            )
                            if (billingProgressBarFragment.isAdded) {
                                mainViewModel.removeFragmentEvent.postValue(Event(billingProgressBarFragment))
                                backKeyValidFlag = true
                            }
                        }.onFailure {
                            Timber.e(it)
                            showItemDialog(
                                "tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                            )
                        }
                    }
                    // The success branches do not move handledPurchaseIndex or the restoration
                    // counter themselves; storeItem receives the stream, the item id and the
                    // processType.
                    ProcessTypeAfterItemGetting.STORE_CHECK -> {
                        itemDataSource.storeItem(
                            itemApiResponse.body.byteStream(), itemApiResponse.itemId,
                            billingViewModel.activity, itemApiResponse.processType
                        )
                    }
                    // Purchases and restorations record the download time before storing, while
                    // the startup check does not.
                    ProcessTypeAfterItemGetting.STORE_PURCHASE -> {
                        itemDataSource.saveItemDownloadTime(
                            itemApiResponse.itemId,
                            billingViewModel.activity
                        )
                        itemDataSource.storeItem(
                            itemApiResponse.body.byteStream(), itemApiResponse.itemId,
                            billingViewModel.activity, itemApiResponse.processType
                        )
                    }
                    ProcessTypeAfterItemGetting.RESTORE -> {
                        itemDataSource.saveItemDownloadTime(
                            itemApiResponse.itemId,
                            billingViewModel.activity
                        )
                        itemDataSource.storeItem(
                            itemApiResponse.body.byteStream(), itemApiResponse.itemId,
                            billingViewModel.activity, itemApiResponse.processType
                        )
                    }
                }
            }
            is ItemApiErrorResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingItem: failure, processType = " + itemApiResponse.processType
                )
                when (itemApiResponse.processType) {
                    ProcessTypeAfterItemGetting.SHOW -> {
                        showItemDialog(
                            "tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                        )
                    }
                    // A failed download during the startup check is remembered, and the walk moves
                    // on to the next purchase; the end-of-list dialog reports the failure.
                    ProcessTypeAfterItemGetting.STORE_CHECK -> {
                        failedToStoreItemFlag = true
                        processPaidItemAtChecking()
                    }
                    // A paid purchase continues its walk with the failure remembered. A free
                    // download has no purchase list to walk, so it ends the shop directly.
                    ProcessTypeAfterItemGetting.STORE_PURCHASE -> {
                        if (selectedPaidItemFlag) {
                            failedToStoreItemFlag = true
                            processPaidItemAtPurchasing()
                        } else {
                            showItemDialog(
                                "tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                            )
                        }
                    }
                    // Restoration counts a failure as one finished step, so the counter still
                    // reaches numOfProcesses.
                    ProcessTypeAfterItemGetting.RESTORE -> {
                        failedProcessFlag = true
                        completeItemRestoration()
                    }
                }
            }
        }
    }

    /**
     * Handles a thumbnail answer. On success the decoded image is set on the row's icon view on
     * the main looper, skipped in restore-only mode where no view exists, and stored locally under
     * the item id. On error the failure is counted by the completion method that matches the mode.
     */
    fun processAfterGettingItemThumbnail(itemThumbnailApiResponse: ItemThumbnailApiResponse) {
        Log.d(
            "tag_billing",
            "processAfterGettingItemThumbnail"
        )
        when (itemThumbnailApiResponse) {
            is ItemThumbnailApiSuccessResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingItemThumbnail: success"
                )
                val thumbnailBitmap = BitmapFactory.decodeStream(itemThumbnailApiResponse.body.byteStream())
                if (!onlyRestore) {
                    Handler(Looper.getMainLooper()).post {
                        itemThumbnailApiResponse.itemThumbnailView?.setImageBitmap(thumbnailBitmap)
                    }
                }
                val itemId = itemThumbnailApiResponse.itemId
                itemDataSource.storeItemThumbnail(
                    itemId, thumbnailBitmap!!, billingViewModel.activity
                )
            }
            is ItemThumbnailApiErrorResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingItemThumbnail: failure"
                )
                failedProcessFlag = true
                if (onlyRestore) {
                    completeItemThumbnailRestoration()
                } else {
                    completeItemThumbnailDisplay()
                }
            }
        }
    }

    /**
     * Routes a receipt verification answer to the flow that asked for it. result is true only when
     * ResCode equals "000000" exactly, and any other code is treated as an invalid receipt rather
     * than a network error. A transport error ends the check and purchase flows with the failure
     * dialog, while restoration counts it as a failed step. A SHOW processType is ignored in both
     * branches.
     */
    fun processAfterGettingReceiptVerificationResult(receiptVerificationResultApiResponse: ReceiptVerificationResultApiResponse) {
        Log.d(
            "tag_billing",
            "processAfterGettingReceiptVerificationResult"
        )
        when (receiptVerificationResultApiResponse) {
            is ReceiptVerificationResultApiSuccessResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingReceiptVerificationResult: success" +
                            ", purchase.skus[0] = " + receiptVerificationResultApiResponse.purchase.skus[0] +
                            ", body.ResCode = " + receiptVerificationResultApiResponse.body.ResCode +
                            ", body.Message = " + receiptVerificationResultApiResponse.body.Message +
                            ", processType = " + receiptVerificationResultApiResponse.processType
                )
                val result = receiptVerificationResultApiResponse.body.ResCode == "000000"
                when (receiptVerificationResultApiResponse.processType) {
                    ProcessTypeAfterItemGetting.STORE_CHECK -> {
                        handleUnacknowledgedPurchaseAfterReceiptVerification(
                            receiptVerificationResultApiResponse.purchase,
                            result
                        )
                    }
                    ProcessTypeAfterItemGetting.STORE_PURCHASE -> {
                        handlePurchaseAfterReceiptVerification(
                            receiptVerificationResultApiResponse.purchase,
                            result
                        )
                    }
                    ProcessTypeAfterItemGetting.RESTORE -> {
                        restorationProcessAfterReceiptVerification(
                            receiptVerificationResultApiResponse.purchase,
                            result
                        )
                    }
                    else -> {
                    }
                }
            }
            is ReceiptVerificationResultApiErrorResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingReceiptVerificationResult: failure" +
                            ", processType = " + receiptVerificationResultApiResponse.processType
                )
                when (receiptVerificationResultApiResponse.processType) {
                    ProcessTypeAfterItemGetting.STORE_CHECK -> {
                        showItemDialog(
                            "tlbs_billing_msg0001",
                            ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                        )
                    }
                    ProcessTypeAfterItemGetting.STORE_PURCHASE -> {
                        showItemDialog(
                            "tlbs_billing_msg0001",
                            ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                        )
                    }
                    ProcessTypeAfterItemGetting.RESTORE -> {
                        failedProcessFlag = true
                        completeItemRestoration()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Success hands the category list body to itemDataSource.storeItemCategoryList, and an error
     * closes the shop with the failure dialog. The list is requested at the end of the startup
     * check, after a TO_SHOP dialog, and in restore-only mode when purchases were found.
     */
    fun processAfterGettingItemCategoryList(itemCategoryListApiResponse: ItemCategoryListApiResponse) {
        Log.d(
            "tag_billing",
            "processAfterGettingItemCategoryList"
        )
        when (itemCategoryListApiResponse) {
            is ItemCategoryListApiSuccessResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingItemCategoryList: success"
                )
                itemDataSource.storeItemCategoryList(
                    itemCategoryListApiResponse.body.byteStream(),
                    billingViewModel.activity
                )
            }
            is ItemCategoryListApiErrorResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingItemCategoryList: failure"
                )
                showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
            }
        }
    }

    /**
     * Same handling for the update history request, whose body goes to
     * itemDataSource.itemUpdateHistory; it uses the same response type as the category list
     * answer.
     */
    fun processAfterGettingItemUpdateHistory(itemCategoryListApiResponse: ItemCategoryListApiResponse) {
        Log.d(
            "tag_billing",
            "processAfterGettingItemUpdateHistory"
        )
        when (itemCategoryListApiResponse) {
            is ItemCategoryListApiSuccessResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingItemUpdateHistory: success"
                )
                itemDataSource.itemUpdateHistory(
                    itemCategoryListApiResponse.body.byteStream(),
                    billingViewModel.activity
                )
            }
            is ItemCategoryListApiErrorResponse -> {
                Log.d(
                    "tag_billing",
                    "processAfterGettingItemUpdateHistory: failure"
                )
                showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
            }
        }
    }

    /**
     * One step of the startup walk: advance, then either handle the next purchase or, past the
     * end, finish. Example with two purchases: -1 becomes 0 and the first is handled, a later call
     * makes it 1, and the third call reaches 2, which is not below size 2, so the finish branch
     * runs. A dialog that leads to TO_SHOP appears when any item was stored or failed.
     */
    fun processPaidItemAtChecking() {
        Log.d(
            "tag_billing",
            "processPaidItemAtChecking: handledPurchaseIndex = " + handledPurchaseIndex +
                    " \u2192 " + (handledPurchaseIndex + 1) + ", handledPurchaseList.size = " + handledPurchaseList.size
        )
        handledPurchaseIndex++
        if (handledPurchaseIndex >= handledPurchaseList.size) {
            if (failedToStoreItemFlag) {
                showItemDialog("tlbs_billing_msg0002", ProcessTypeAfterDialogClosing.TO_SHOP)
            } else if (storedItemFlag) {
                showItemDialog("tlbs_billing_msg0003", ProcessTypeAfterDialogClosing.TO_SHOP)
            } else {
                // Nothing was stored or failed, so the shop lists load without a dialog.
                billingViewModel.isPurchasing = false
                httpRepository.getItemUpdateHistory(this)
                httpRepository.getItemCategoryList(this@BillingFragment)
            }
        } else {
            Log.d(
                "tag_billing",
                "processPaidItemAtChecking: purchase = " + handledPurchaseList[handledPurchaseIndex].skus
            )
            Log.d(
                "tag_billing",
                "processPaidItemAtChecking: signature = " + handledPurchaseList[handledPurchaseIndex].signature
            )
            // handleUnacknowledgedPurchase either calls back here at once or starts verification,
            // so purchases are handled strictly one after another.
            handleUnacknowledgedPurchase(handledPurchaseList[handledPurchaseIndex])
        }
    }

    /**
     * Same stepping for the purchases returned by purchasesUpdatedListener. Past the end it shows
     * a dialog whose TO_CHECK runs the startup check again, but only when a store succeeded or
     * failed; with neither flag set, no dialog is shown.
     */
    fun processPaidItemAtPurchasing() {
        Log.d(
            "tag_billing",
            "processPaidItemAtPurchasing: handledPurchaseIndex = " + handledPurchaseIndex +
                    " \u2192 " + (handledPurchaseIndex + 1) + ", handledPurchaseList.size = " + handledPurchaseList.size
        )
        handledPurchaseIndex++
        if (handledPurchaseIndex >= handledPurchaseList.size) {
            if (failedToStoreItemFlag) {
                showItemDialog("tlbs_billing_msg0002", ProcessTypeAfterDialogClosing.TO_CHECK)
            } else if (storedItemFlag) {
                showItemDialog("tlbs_billing_msg0004", ProcessTypeAfterDialogClosing.TO_CHECK)
            }
        } else {
            Log.d(
                "tag_billing",
                "processPaidItemAtPurchasing: purchase = " + handledPurchaseList[handledPurchaseIndex].skus
            )
            Log.d(
                "tag_billing",
                "processPaidItemAtPurchasing: signature = " + handledPurchaseList[handledPurchaseIndex].signature
            )
            handlePurchase(handledPurchaseList[handledPurchaseIndex])
        }
    }

    /**
     * Starts a thumbnail download, with no view to fill, for the first product id of each restored
     * purchase. numOfProcesses is set to the list size; thumbnail errors are counted through
     * completeItemThumbnailRestoration, which calls restoreItems once the count matches.
     */
    @Throws(MalformedURLException::class)
    fun restoreItemThumbnails() {
        Log.d(
            "tag_billing",
            "restoreItemThumbnails"
        )
        numOfProcesses = restoredPurchaseList.size
        numOfProcessesCompleted = 0
        failedProcessFlag = false
        for (restoredPurchase in restoredPurchaseList) {
            httpRepository.getItemThumbnail(
                restoredPurchase.skus[0],
                null, this
            )
        }
    }

    /**
     * Counts one finished restoration step. The check uses ==, so the dialog appears once, when
     * the count reaches numOfProcesses, and later calls only increment. Example: with
     * numOfProcesses 3 and one invalid receipt, the failure dialog appears on the third call. A
     * clean run shows the tlbs_billing_msg0006 dialog, which closes the shop in restore-only mode
     * and leaves it open otherwise.
     */
    fun completeItemRestoration() {
        Log.d(
            "tag_billing",
            "completeItemRestoration: numOfProcesses = " + numOfProcesses +
                    ", numOfProcessesCompleted = " + numOfProcessesCompleted +
                    " \u2192 " + (numOfProcessesCompleted + 1) + ", failedProcessFlag = " + failedProcessFlag
        )
        numOfProcessesCompleted++
        if (numOfProcessesCompleted == numOfProcesses) {
            if (failedProcessFlag) {
                showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
            } else {
                if (onlyRestore) {
                    showItemDialog("tlbs_billing_msg0006", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_SUCCESS)
                } else {
                    showItemDialog("tlbs_billing_msg0006", ProcessTypeAfterDialogClosing.DO_NOTHING)
                }
            }
        }
    }

    /**
     * Counts one finished thumbnail step of the catalog. When all have arrived, a failure ends the
     * shop; otherwise the overlay is removed and back works again.
     */
    fun completeItemThumbnailDisplay() {
        Log.d(
            "tag_billing",
            "completeItemThumbnailDisplay: numOfProcesses = " + numOfProcesses +
                    ", numOfProcessesCompleted = " + numOfProcessesCompleted +
                    " \u2192 " + (numOfProcessesCompleted + 1) + ", failedProcessFlag = " + failedProcessFlag
        )
        numOfProcessesCompleted++
        if (numOfProcessesCompleted == numOfProcesses) {
            if (failedProcessFlag) {
                showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
            } else {
                if (billingProgressBarFragment.isAdded) {
                    mainViewModel.removeFragmentEvent.postValue(Event(billingProgressBarFragment))
                    backKeyValidFlag = true
                }
            }
        }
    }

    /**
     * Restore-only counterpart: once every thumbnail step is counted, a failure ends the flow,
     * otherwise item restoration starts.
     */
    fun completeItemThumbnailRestoration() {
        Log.d(
            "tag_billing",
            "completeItemThumbnailRestoration: numOfProcesses = " + numOfProcesses +
                    ", numOfProcessesCompleted = " + numOfProcessesCompleted +
                    " \u2192 " + (numOfProcessesCompleted + 1) + ", failedProcessFlag = " + failedProcessFlag
        )
        numOfProcessesCompleted++
        if (numOfProcessesCompleted == numOfProcesses) {
            if (failedProcessFlag) {
                showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
            } else {
                restoreItems()
            }
        }
    }

    /**
     * Subscribes to the view-model events with this fragment as lifecycle owner. The two stop
     * events go through getContentIfNotHandled, so each one is acted on once. The three toolbar
     * events are not unwrapped and only set the title and the visibility of the restore menu item.
     */
    private fun observe() {
        // Closing with success releases the portrait lock and ends the billing connection. It then
        // reports category LAUNC and type success to the listener and asks the main view model to
        // remove this fragment.
        billingViewModel.stopShopSuccessEvent.observe(this, Observer {
            it.getContentIfNotHandled()?.let { 
                billingViewModel.isPurchasing = false
                mainViewModel.keepPortraitLock = false
                Log.d(
                    "tag_billing",
                    "stopShopSuccessEvent"
                )
                billingClient?.endConnection()
                val bundle = Bundle()
                bundle.putString("category", "LAUNC")
                bundle.putString("type", "success")
                Log.d(
                    "tag_billing",
                    "stopShopSuccessEvent: bundle = $bundle"
                )
                listener.onStop(this@BillingFragment, bundle)
                mainViewModel.removeFragmentEvent.postValue(Event(this@BillingFragment))
            }
        })
        // Closing with failure also removes the overlay if it is present, and reports type fail.
        billingViewModel.stopShopFailureEvent.observe(this, Observer {
            it.getContentIfNotHandled()?.let { 
                Log.d(
                    "tag_billing",
                    "stopShopFailureEvent"
                )
                billingViewModel.isPurchasing = false
                mainViewModel.keepPortraitLock = false
                if (billingProgressBarFragment.isAdded) {
                    mainViewModel.removeFragmentEvent.postValue(Event(billingProgressBarFragment))
                    backKeyValidFlag = true
                }
                billingClient?.endConnection()
                val bundle = Bundle()
                bundle.putString("category", "LAUNC")
                bundle.putString("type", "fail")
                Log.d(
                    "tag_billing",
                    "stopShopFailureEvent: bundle = $bundle"
                )
                listener.onStop(this@BillingFragment, bundle)
                mainViewModel.removeFragmentEvent.postValue(Event(this@BillingFragment))
            }
        })
        // The restore menu item is visible only on the list view; the details view and the
        // notation page hide it.
        billingViewModel.showItemListToolBarEvent.observe(this, Observer {
            Log.d(
                "tag_billing",
                "showItemListToolBarEvent"
            )
            binding.toolbarTitle.text = resources.getString(R.string.shop_string)
            binding.billingToolbar.menu.findItem(R.id.menu_restoration).isVisible = true
        })
        billingViewModel.showItemDetailsToolBarEvent.observe(this, Observer {
            Log.d(
                "tag_billing",
                "showItemDetailsToolBarEvent"
            )
            binding.toolbarTitle.text = ""
            binding.billingToolbar.menu.findItem(R.id.menu_restoration).isVisible = false
        })
        billingViewModel.showWebViewToolBarEvent.observe(this, Observer {
            Log.d(
                "tag_billing",
                "showWebViewToolBarEvent"
            )
            binding.toolbarTitle.text = resources.getString(R.string.menu_notation)
            binding.billingToolbar.menu.findItem(R.id.menu_restoration).isVisible = false
        })
    }

    /**
     * Startup check over in-app purchases the user already owns. Each PURCHASED one is recorded in
     * purchasedItemIdList, and unacknowledged ones go through verification, acknowledgement and
     * download before the walk continues. With no purchases at all the shop lists are requested
     * directly.
     */
    private fun checkForUnacknowledgedPurchases() {
        Log.d(
            "tag_billing",
            "checkForUnacknowledgedPurchases"
        )
        billingViewModel.isPurchasing = true
        if (!billingProgressBarFragment.isAdded) {
            backKeyValidFlag = false
            mainViewModel.addFragmentEvent.postValue(Event(billingProgressBarFragment))
        }
        billingClient?.queryPurchasesAsync(
            BillingClient.SkuType.INAPP
        ) { billingResult, purchases ->
            Log.d(
                "tag_billing",
                "checkForUnacknowledgedPurchases: billingResult.responseCode = " + billingResult.responseCode
            )
            Log.d(
                "tag_billing",
                "checkForUnacknowledgedPurchases: billingResult.debugMessage = " + billingResult.debugMessage
            )
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(
                    "tag_billing",
                    "checkForUnacknowledgedPurchases: success"
                )
                // The owned-id list is rebuilt on each successful query, so running the check
                // again after TO_CHECK starts from an empty list.
                purchasedItemIdList = ArrayList<String>()
                Log.d(
                    "tag_billing",
                    "checkForUnacknowledgedPurchases: purchases.size = " + purchases.size
                )
                if (purchases.size != 0) {
                    storedItemFlag = false
                    failedToStoreItemFlag = false
                    handledPurchaseList = purchases
                    handledPurchaseIndex = -1
                    processPaidItemAtChecking()
                } else {
                    billingViewModel.isPurchasing = false
                    httpRepository.getItemUpdateHistory(this@BillingFragment)
                    httpRepository.getItemCategoryList(this@BillingFragment)
                }
            } else {
                Log.d(
                    "tag_billing",
                    "checkForUnacknowledgedPurchases: failure"
                )
                showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
            }
        }
    }

    /**
     * Decides what the startup check does with one purchase. A purchase that is not PURCHASED is
     * skipped without being recorded, and an acknowledged one is only recorded as owned. An
     * unacknowledged one is recorded and sent to receipt verification with STORE_CHECK, and the
     * walk resumes only after its download result.
     */
    private fun handleUnacknowledgedPurchase(purchase: Purchase) {
        Log.d(
            "tag_billing",
            "handleUnacknowledgedPurchase"
        )
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.d(
                "tag_billing",
                "handleUnacknowledgedPurchase: not PURCHASED"
            )
            processPaidItemAtChecking()
        } else if (purchase.isAcknowledged) {
            Log.d(
                "tag_billing",
                "handleUnacknowledgedPurchase: Purchase is already acknowledged."
            )
            purchasedItemIdList.add(purchase.skus[0])
            processPaidItemAtChecking()
        } else {
            Log.d(
                "tag_billing",
                "handleUnacknowledgedPurchase: Purchase is not acknowledged."
            )
            purchasedItemIdList.add(purchase.skus[0])
            //========== Receipt Verification ==========
            httpRepository.getReceiptVerificationResult(
                purchase,
                ProcessTypeAfterItemGetting.STORE_CHECK, this
            )
        }
    }

    /**
     * Runs after verification of a startup-check purchase. A valid receipt is acknowledged with
     * Play, and then its item is downloaded with STORE_CHECK. An invalid receipt or a failed
     * acknowledgement ends the shop with the failure dialog instead of moving on to the next
     * purchase.
     */
    private fun handleUnacknowledgedPurchaseAfterReceiptVerification(
        purchase: Purchase,
        result: Boolean
    ) {
        Log.d(
            "tag_billing",
            "handleUnacknowledgedPurchaseAfterReceiptVerification: result = $result"
        )
        if (result) {
            Log.d(
                "tag_billing",
                "handleUnacknowledgedPurchaseAfterReceiptVerification: Receipt is valid."
            )
            billingClient?.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
            ) { billingResult ->
                Log.d(
                    "tag_billing",
                    "handleUnacknowledgedPurchaseAfterReceiptVerification: billingResult.responseCode = ${billingResult.responseCode}"
                )
                Log.d(
                    "tag_billing",
                    "handleUnacknowledgedPurchaseAfterReceiptVerification: billingResult.debugMessage = ${billingResult.debugMessage}"
                )
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(
                        "tag_billing",
                        "handleUnacknowledgedPurchaseAfterReceiptVerification: success"
                    )
                    // The first sku of the purchase serves as the item id, as it does everywhere
                    // in this class.
                    val itemId = purchase.skus[0]
                    //========== Item API（Paid）==========
                    httpRepository.getItem(
                        itemId,
                        ProcessTypeAfterItemGetting.STORE_CHECK, this
                    )
                } else {
                    Log.d(
                        "tag_billing",
                        "handleUnacknowledgedPurchaseAfterReceiptVerification: failure"
                    )
                    showItemDialog(
                        "tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                    )
                }
            }
        } else {
            Log.d(
                "tag_billing",
                "handleUnacknowledgedPurchaseAfterReceiptVerification: receipt is invalid"
            )
            showItemDialog(
                "tlbs_billing_msg0001",
                ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
            )
        }
    }

    /**
     * Purchase-time counterpart of handleUnacknowledgedPurchase. A purchase that is not PURCHASED,
     * or is already acknowledged, ends the shop with the failure dialog instead of being skipped
     * as in the startup check.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.d(
            "tag_billing",
            "handlePurchase"
        )
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.d(
                "tag_billing",
                "handlePurchase: not PURCHASED"
            )
            showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
        } else if (purchase.isAcknowledged) {
            Log.d(
                "tag_billing",
                "handlePurchase: Purchase is already acknowledged."
            )
            showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
        } else {
            Log.d(
                "tag_billing",
                "handlePurchase: Purchase is not acknowledged."
            )
            //========== Receipt Verification ==========
            httpRepository.getReceiptVerificationResult(
                purchase,
                ProcessTypeAfterItemGetting.STORE_PURCHASE, this
            )
        }
    }

    /**
     * Same chain as the startup case, except that the download is requested with STORE_PURCHASE,
     * so its result continues the purchase walk.
     */
    private fun handlePurchaseAfterReceiptVerification(
        purchase: Purchase,
        result: Boolean
    ) {
        Log.d(
            "tag_billing",
            "handlePurchaseAfterReceiptVerification: result = $result"
        )
        if (result) {
            Log.d(
                "tag_billing",
                "handlePurchaseAfterReceiptVerification: Receipt is valid."
            )
            billingClient?.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
            ) { billingResult ->
                Log.d(
                    "tag_billing",
                    "handlePurchaseAfterReceiptVerification: billingResult.responseCode = ${billingResult.responseCode}"
                )
                Log.d(
                    "tag_billing",
                    "handlePurchaseAfterReceiptVerification: billingResult.debugMessage = ${billingResult.debugMessage}"
                )
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(
                        "tag_billing",
                        "handlePurchaseAfterReceiptVerification: success"
                    )
                    val itemId = purchase.skus[0]
                    //========== Item API（Paid）==========
                    httpRepository.getItem(
                        itemId,
                        ProcessTypeAfterItemGetting.STORE_PURCHASE, this
                    )
                } else {
                    Log.d(
                        "tag_billing",
                        "handlePurchaseAfterReceiptVerification: failure"
                    )
                    showItemDialog(
                        "tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
                    )
                }
            }
        } else {
            Log.d(
                "tag_billing",
                "handlePurchaseAfterReceiptVerification: receipt is invalid"
            )
            showItemDialog(
                "tlbs_billing_msg0001",
                ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE
            )
        }
    }

    /**
     * Builds one item row inside itemLayout at position num and wires its click. The work is
     * posted to the main looper inside runCatching, and a failure counts as one failed thumbnail
     * step through completeItemThumbnailDisplay. At the end the thumbnail for this item is
     * requested with the row's icon view as its target.
     */
    private fun showItem(
        itemLayout: LinearLayout,
        num: Int,
        billingItemDetail: BillingItemDetail,
        skuDetails: SkuDetails?,
        type: ItemType
    ) {
        Log.d(
            "tag_billing",
            "showItem: num = $num"
        )
        Handler(Looper.getMainLooper()).post {
            runCatching {
                layoutInflater.inflate(R.layout.billing_item, itemLayout, true)
                // inflate attaches the new row as the last child, so getChildAt(num) finds it only
                // when num equals the number of rows already in itemLayout.
                val item = itemLayout.getChildAt(num) as LinearLayout
                val itemIcon = item.findViewById<ImageView>(R.id.billing_item_icon)
                val itemName = item.findViewById<TextView>(R.id.billing_item_text)
                val itemPrice = item.findViewById<TextView>(R.id.billing_item_price)
                val itemNew = item.findViewById<ImageView>(R.id.billing_item_new)
                val itemDescription = item.findViewById<TextView>(R.id.billing_item_description)
                // An item counts as owned when it is in purchasedItemIdList or when
                // billingViewModel.checkForExistenceOfImageFolder reports it.
                var purchasedFlag = false
                if (purchasedItemIdList.contains(billingItemDetail.itemId)
                    || billingViewModel.checkForExistenceOfImageFolder(
                        billingItemDetail.itemId
                    )
                ) {
                    purchasedFlag = true
                }
                // The display name is the part before " (" followed by the package name. Example:
                // with package a.b and item name "Pack (a.b x)" the row shows "Pack"; a name
                // without that marker is shown whole.
                itemName.text =
                    billingItemDetail.itemName.split(" (" + billingViewModel.activity.packageName)[0]
                val itemPriceText: String
                if (type == ItemType.Free) {
                    itemPrice.background = resources.getDrawable(
                        R.drawable.billing_item_price_shape,
                        null
                    )
                    // Prices and labels are padded with a U+3000 ideographic space on each side.
                    itemPriceText =
                        "\u3000" + resources.getString(R.string.free_string) + "\u3000"
                } else if (purchasedFlag) {
                    // An owned paid item shows the purchased label in white on gray instead of its
                    // price.
                    itemPrice.setTextColor(Color.rgb(255, 255, 255))
                    itemPrice.setBackgroundColor(Color.rgb(191, 191, 191))
                    itemPriceText =
                        "\u3000" + resources.getString(R.string.purchased_string) + "\u3000"
                } else {
                    itemPrice.background = resources.getDrawable(
                        R.drawable.billing_item_price_shape,
                        null
                    )
                    // An unowned paid item shows the store price, with empty text as the fallback
                    // when no details are given.
                    itemPriceText =
                        if (skuDetails == null) {
                            ""
                        } else {
                            "\u3000" + skuDetails.price + "\u3000"
                        }
                }
                itemPrice.text = itemPriceText
                // getMarkCheck gives a badge type for each item; the New and Sale types show their
                // icon, and any other value hides the badge.
                val markCheck = billingViewModel.getMarkCheck(billingItemDetail.itemId)
                if (markCheck == IconBadgeEnum.New.type) {
                    itemNew.setImageResource(R.drawable.billing_new_icon)
                    itemNew.visibility = View.VISIBLE
                } else if (markCheck == IconBadgeEnum.Sale.type) {
                    itemNew.setImageResource(R.drawable.billing_sale_icon)
                    itemNew.visibility = View.VISIBLE
                } else {
                    itemNew.visibility = View.GONE
                }
                // The subtitle is the variation alone, or the variation directly followed by the
                // description with no separator.
                if (billingItemDetail.itemDescription == "") {
                    itemDescription.text = billingItemDetail.variation
                } else {
                    itemDescription.text =
                        billingItemDetail.variation + billingItemDetail.itemDescription
                }
                // Tapping a row shows the overlay, fills the details panel, sets up the purchase
                // button for this item and updates the new flag. It then downloads the detail
                // images with SHOW, and processAfterGettingItem switches to the details layout.
                item.setOnClickListener {
                    Log.d(
                        "tag_billing",
                        "showItem: ${itemName.text} is clicked."
                    )
                    if (!billingProgressBarFragment.isAdded) {
                        backKeyValidFlag = false
                        mainViewModel.addFragmentEvent.postValue(Event(billingProgressBarFragment))
                    }
                    // The expiry line uses expire when it is non-empty and fixed text otherwise,
                    // both after a leading ideographic space.
                    val informationExpireText: String
                    informationExpireText =
                        if (billingItemDetail.expire != "") {
                            "　配布期間 - " + billingItemDetail.expire
                        } else {
                            "　配布期間 - なし"
                        }
                    // Fixed at tap time; the purchase button and the STORE_PURCHASE error path
                    // read it later.
                    selectedPaidItemFlag = type == ItemType.Paid
                    // The details icon is taken as a bitmap from the row's icon drawable, so the
                    // row's thumbnail must already be a BitmapDrawable.
                    binding.informationIcon.setImageBitmap((itemIcon.drawable as BitmapDrawable).bitmap)
                    binding.informationName.text = billingItemDetail.itemName
                    binding.informationExpire.text = informationExpireText
                    binding.informationDescription.text = billingItemDetail.itemDescription
                    // Free items get the download button and the free price text.
                    if (type == ItemType.Free) {
                        binding.informationIcon.setImageBitmap((itemIcon.drawable as BitmapDrawable).bitmap)
                        binding.informationName.text = billingItemDetail.itemName
                        binding.informationPrice.text = itemPriceText
                        binding.informationExpire.text = informationExpireText
                        binding.purchaseButton.background = resources.getDrawable(
                            R.drawable.billing_purchase_button_shape,
                            null
                        )
                        binding.informationDescription.text = billingItemDetail.itemDescription
                        binding.purchaseButton.text =
                            resources.getString(R.string.download_string)
                        binding.purchaseButton.isClickable = true
                    } else {
                        // An owned paid item turns the button into re-download and arms
                        // single-item restoration for its id, so the next press runs
                        // restorationProcess instead of a purchase.
                        if (purchasedFlag) {
                            binding.informationPrice.text =
                                resources.getString(R.string.purchased_string)
                            binding.informationPrice.setTextColor(
                                resources.getColor(R.color.brand_white, null)
                            )
                            binding.informationPrice.background = resources.getDrawable(
                                R.drawable.billing_item_price_shape_gray_out,
                                null
                            )
                            binding.purchaseButton.text =
                                resources.getString(R.string.re_download_string)
                            binding.purchaseButton.background = resources.getDrawable(
                                R.drawable.billing_purchase_button_shape,
                                null
                            )
                            binding.purchaseButton.setTextColor(
                                resources.getColor(R.color.brand_white, null)
                            )
                            binding.purchaseButton.isClickable = true
                            oneItemRestorationFlag = true
                            oneItemRestorationItemId = billingItemDetail.itemId
                        } else {
                            if (skuDetails != null) {
                                binding.informationPrice.text =
                                    "\u3000" + skuDetails.price + "\u3000"
                            }
                            binding.informationPrice.setTextColor(
                                resources.getColor(R.color.text_bark, null)
                            )
                            binding.informationPrice.background = resources.getDrawable(
                                R.drawable.billing_item_price_shape,
                                null
                            )
                            binding.purchaseButton.text =
                                resources.getString(R.string.purchase_string)
                            binding.purchaseButton.background = resources.getDrawable(
                                R.drawable.billing_purchase_button_shape,
                                null
                            )
                            binding.purchaseButton.setTextColor(
                                resources.getColor(R.color.brand_white, null)
                            )
                            binding.purchaseButton.isClickable = true
                            // A purchasable item clears any single-item target left over from an
                            // earlier tap.
                            oneItemRestorationFlag = false
                            oneItemRestorationItemId = ""
                        }
                    }
                    // Only the matching selection is updated; the other keeps its value from an
                    // earlier tap.
                    if (type == ItemType.Free) {
                        selectedItemId = billingItemDetail.itemId
                    } else {
                        if (skuDetails != null) {
                            selectedSkuDetails = skuDetails
                        }
                    }
                    itemDataSource.updateNewFlag(
                        billingItemDetail.itemId, billingViewModel.activity
                    )
                    //========== Item API（Tap Item）==========
                    httpRepository.getItem(
                        billingItemDetail.itemId,
                        ProcessTypeAfterItemGetting.SHOW, this@BillingFragment
                    )
                }
                //========== Item Thumbnail API（Display）==========
                httpRepository.getItemThumbnail(
                    billingItemDetail.itemId, itemIcon, this
                )
            }.onFailure {
                // Any failure while building the row, wiring it or requesting its thumbnail counts
                // as one failed thumbnail step.
                Timber.e(it)
                failedProcessFlag = true
                completeItemThumbnailDisplay()
            }
        }
    }

    /**
     * Restores owned purchases, either all of them or only oneItemRestorationItemId. It asks Play
     * for in-app purchases and picks the restoration set. It then either reports with the
     * tlbs_billing_msg0005 dialog that nothing is restored, or continues through restoreItems.
     * Restore-only mode with a non-empty set requests the category list instead.
     */
    private fun restorationProcess() {
        Log.d(
            "tag_billing",
            "restorationProcess"
        )
        // Set while restoring; each dialog from showItemDialog clears it again.
        billingViewModel.isPurchasing = true
        billingClient?.queryPurchasesAsync(
            BillingClient.SkuType.INAPP
        ) { billingResult, purchases ->
            Log.d(
                "tag_billing",
                "restorationProcess: billingResult.responseCode = " + billingResult.responseCode
            )
            Log.d(
                "tag_billing",
                "restorationProcess: billingResult.debugMessage = " + billingResult.debugMessage
            )
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(
                    "tag_billing",
                    "restorationProcess: success, purchases.size = " + purchases.size
                )
                // fileCheck is read before branching, but it only decides the case where Play
                // returned no purchases: true still runs restoreItems, and false shows the msg0005
                // dialog.
                val fileCheck = billingViewModel.fileCheck()
                restoredPurchaseList = ArrayList()
                if (purchases.size != 0) {
                    for (purchase in purchases) {
                        // In single-item mode the loop stops at the first purchase whose first sku
                        // equals the target id, so at most one purchase is kept.
                        if (!oneItemRestorationFlag) {
                            Timber.d("purchase:${purchase.skus}")
                            restoredPurchaseList.add(purchase)
                        } else {
                            Timber.d("purchase:%s", purchase.skus[0])
                            Timber.d(
                                "oneItemRestorationItemId:%s", oneItemRestorationItemId
                            )
                            if (purchase.skus[0] == oneItemRestorationItemId) {
                                restoredPurchaseList.add(purchase)
                                break
                            }
                        }
                    }
                    // In single-item mode a target with no matching purchase can still be restored
                    // when its image folder exists, through restoreItems with an empty list, which
                    // then downloads the id directly.
                    if (restoredPurchaseList.size == 0) {
                        if (oneItemRestorationFlag) {
                            if (checkForExistenceOfImageFolder(oneItemRestorationItemId)) {
                                restoreItems()
                            } else if (onlyRestore) {
                                showItemDialog(
                                    "tlbs_billing_msg0005", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_SUCCESS
                                )
                            } else {
                                showItemDialog(
                                    "tlbs_billing_msg0005", ProcessTypeAfterDialogClosing.DO_NOTHING
                                )
                            }
                        } else {
                            if (onlyRestore) {
                                showItemDialog(
                                    "tlbs_billing_msg0005", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_SUCCESS
                                )
                            } else {
                                showItemDialog("tlbs_billing_msg0005", ProcessTypeAfterDialogClosing.DO_NOTHING)
                            }
                        }
                    } else {
                        // Restore-only mode with purchases requests the category list here rather
                        // than calling restoreItems.
                        if (onlyRestore) {
                            httpRepository.getItemCategoryList(this@BillingFragment)
                        } else {
                            restoreItems()
                        }
                    }
                } else {
                    if (fileCheck) {
                        restoreItems()
                    } else {
                        if (onlyRestore) {
                            showItemDialog(
                                "tlbs_billing_msg0005", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_SUCCESS
                            )
                        } else {
                            showItemDialog("tlbs_billing_msg0005", ProcessTypeAfterDialogClosing.DO_NOTHING)
                        }
                    }
                }
            } else {
                Log.d(
                    "tag_billing",
                    "restorationProcess: failure"
                )
                showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
            }
        }
    }

    /**
     * Sends one request per unit of restoration work and sets numOfProcesses to the number of
     * completions expected. For all purchases it verifies each purchase's receipt and downloads
     * each id from checkNotPurchaseItem. Example: 3 purchases and 2 extra ids give numOfProcesses
     * 5, and completeItemRestoration shows its dialog on the fifth completion. Single-item mode
     * sends exactly one request: a verification when a matching purchase exists, otherwise a
     * direct download of the target id.
     */
    private fun restoreItems() {
        Log.d(
            "tag_billing",
            "restoreItems"
        )
        numOfProcesses = restoredPurchaseList.size
        numOfProcessesCompleted = 0
        failedProcessFlag = false
        val restoredPurchaseItemList: ArrayList<String> = ArrayList()
        for (restoredPurchase in restoredPurchaseList) {
            restoredPurchaseItemList.add(restoredPurchase.skus[0])
        }
        val restoredNotPurchaseItemList = billingViewModel.checkNotPurchaseItem(
            restoredPurchaseItemList
        )
        if (!oneItemRestorationFlag) {
            numOfProcesses += restoredNotPurchaseItemList.size
            for (restoredPurchase in restoredPurchaseList) {
                Log.d(
                    "tag_billing",
                    "restoreItems: purchase = " + restoredPurchase.skus
                )
                Log.d(
                    "tag_billing",
                    "restoreItems: signature = " + restoredPurchase.signature
                )
                //========== Receipt Verification ==========
                httpRepository.getReceiptVerificationResult(
                    restoredPurchase,
                    ProcessTypeAfterItemGetting.RESTORE, this
                )
            }
            for (restoredNotPurchaseItem in restoredNotPurchaseItemList) {
                //========== Item API（Restore not-purchase items）==========
                httpRepository.getItem(
                    restoredNotPurchaseItem,
                    ProcessTypeAfterItemGetting.RESTORE, this
                )
            }
        } else {
            // With no matching purchase the size is 0, so the count is raised to 1 for the direct
            // download sent below.
            if (numOfProcesses == 0) {
                numOfProcesses++
            }
            if (restoredPurchaseList.size != 0) {
                //========== Receipt Verification ==========
                httpRepository.getReceiptVerificationResult(
                    restoredPurchaseList[0],
                    ProcessTypeAfterItemGetting.RESTORE, this
                )
            } else {
                //========== Item API（Restore one-item）==========
                httpRepository.getItem(
                    oneItemRestorationItemId,
                    ProcessTypeAfterItemGetting.RESTORE, this
                )
            }
        }
    }

    /**
     * A valid restored receipt leads to a RESTORE download of its first sku, and an invalid one
     * counts as a failed step. This path does not call acknowledgePurchase.
     */
    private fun restorationProcessAfterReceiptVerification(
        purchase: Purchase,
        result: Boolean
    ) {
        Log.d(
            "tag_billing",
            "restorationProcessAfterReceiptVerification: result = $result"
        )
        if (result) {
            Log.d(
                "tag_billing",
                "restorationProcessAfterReceiptVerification: receipt is valid"
            )
            val itemId = purchase.skus[0]
            httpRepository.getItem(itemId, ProcessTypeAfterItemGetting.RESTORE, this)
        } else {
            Log.d(
                "tag_billing",
                "restorationProcessAfterReceiptVerification: receipt is invalid"
            )
            failedProcessFlag = true
            completeItemRestoration()
        }
    }

    /**
     * Checks ownership through the file system: the result is true only when
     * filesDir/purchase/<itemId>/purchaseItem exists and is a directory, so a missing path or a
     * plain file gives false. It is used only for single-item restoration when Play has no
     * matching purchase.
     */
    private fun checkForExistenceOfImageFolder(itemId: String): Boolean {
        Log.d(
            "tag_billing",
            "checkForExistenceOfImageFolder: itemId = $itemId"
        )
        var resultValue = false
        val file =
            File(billingViewModel.activity.applicationContext.filesDir.path + "/purchase/" + itemId + "/purchaseItem")
        if (file.isDirectory) {
            resultValue = true
            Log.d(
                "tag_billing",
                "checkForExistenceOfImageFolder: return true"
            )
        } else {
            Log.d(
                "tag_billing",
                "checkForExistenceOfImageFolder: return false"
            )
        }
        return resultValue
    }

    /**
     * Opens the Play purchase screen for the selected SkuDetails; the result arrives later in
     * purchasesUpdatedListener, not here.
     */
    private fun purchaseItem(skuDetails: SkuDetails) {
        Log.d(
            "tag_billing",
            "purchaseItem"
        )
        val billingFlowParams: BillingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient!!.launchBillingFlow(
            billingViewModel.activity, billingFlowParams
        )
    }

    /**
     * Switches from the details view to the notation web view; the toolbar and back handlers
     * return to details from there.
     */
    private fun showTokushouhouView() {
        Log.d(
            "tag_billing",
            "showTokushouhouView"
        )
        billingViewModel.showWebViewToolBarEvent.postValue(Event(Unit))
        binding.itemDetailsLayout.visibility = View.GONE
        binding.itemWebView.visibility = View.VISIBLE
        oneItemRestorationItemId = ""
    }

    /**
     * Follow-up that showItemDialog runs when its button is pressed.
     */
    enum class ProcessTypeAfterDialogClosing {
        TO_SHOP, TO_CHECK, TO_NAVI_WITH_SUCCESS, TO_NAVI_WITH_FAILURE, DO_NOTHING
    }

    /**
     * Tag sent with item and receipt requests and carried back on their responses, so the
     * processAfterGetting methods know which flow to continue. SHOW is the details page,
     * STORE_CHECK the startup check, STORE_PURCHASE a new purchase or free download, and RESTORE
     * restoration.
     */
    enum class ProcessTypeAfterItemGetting {
        SHOW, STORE_CHECK, STORE_PURCHASE, RESTORE
    }

    /**
     * Paid rows have store details and a price; Free rows are downloaded without the Play purchase
     * flow.
     */
    enum class ItemType {
        Paid, Free
    }

    /**
     * Wraps the default inflater in the BillingStyle theme, so layouts inflated through this
     * fragment's layoutInflater, including the tabs and rows built at run time, use that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        val contextThemeWrapper = ContextThemeWrapper(
            requireContext(), R.style.BillingStyle
        )
        return layoutInflater.cloneInContext(contextThemeWrapper)
    }

    companion object {
        /**
         * Passes both values straight to the constructor.
         */
        fun newInstance(listener: ServiceListener, onlyRestore: Boolean): BillingFragment {
            return BillingFragment(listener, onlyRestore)
        }
    }
}
