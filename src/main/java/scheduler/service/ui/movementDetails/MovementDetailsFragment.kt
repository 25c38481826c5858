/*
 * Shows the details of one stored move, chosen by a Long id that newInstance puts in the fragment
 * arguments. onCreateView inflates the binding and gets the view model. onViewCreated then sets
 * the header, loads the move from Realm into the view model, and attaches the click listeners, so
 * both lateinit fields must be assigned before those steps run. The destination, departure and
 * route targets each log a select_content event and show an OK-only error dialog unless the view
 * model's calcFlg equals Calculated. If it does, they read the move again by the same argument id
 * and pass a Bundle to AppLinker.openNaviApp.
 */
package scheduler.service.ui.movementDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import scheduler.service.R
import scheduler.service.databinding.SchFragmentMovementDetailsBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.schedulerConst.AlertDialogConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.setSafeClickListener
import scheduler.service.utils.AppLinker
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils
import java.util.UUID

class MovementDetailsFragment : BaseFragment() {

    companion object {
        private const val ERROR_ID_CLOSE = -2
        /**
         * The id is stored under the key "id", and setView and all three listeners read that same
         * key through requireArguments. Renaming it means changing every use, and a fragment built
         * without these arguments throws when they are read.
         */
        fun newInstance(moveId: Long): MovementDetailsFragment {
            val fragment = MovementDetailsFragment()
            val args = Bundle()
            args.putLong("id", moveId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SchFragmentMovementDetailsBinding
    private lateinit var viewModel: MovementDetailsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtils.d("start")
        LogUtils.sendLogInfo("screen_view", Pair("移動詳細", "MovementDetails"))
        binding = SchFragmentMovementDetailsBinding.inflate(inflater)
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives a
        // configuration change, but onViewCreated still runs setView again and passes the move in
        // anew.
        viewModel = ViewModelProvider(this).get(MovementDetailsViewModel::class.java)
        // Hands the view model to the binding so the layout's binding expressions can read from
        // it.
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // settingHeader and setView catch their own exceptions, so only an exception from
        // setEventListener reaches this catch, where it is logged and no dialog is shown.
        try {
            LogUtils.d("start")
            settingHeader()
            setView()
            setEventListener()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun settingHeader() {
        try {
            binding.header.headerTitle.text = CommonUtils.getString(R.string.sch_move_title)
            // Hiding the right and cancel buttons leaves the left arrow as the only header
            // control, and setEventListener gives it a listener.
            binding.header.headerRightBtn.visibility = View.GONE
            binding.header.headerLeftCancelBtn.visibility = View.GONE
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun setEventListener() {
        binding.header.headerLeftArrowBtn.setSafeClickListener(onClickHeaderListener)
        binding.movementDetailsDestLayout.setSafeClickListener(onClickDestinationListener)
        binding.movementDetailsDepartureLayout.setSafeClickListener(onClickDepartureListener)
        binding.destinationRouteMovementDetail.setSafeClickListener(onClickRouteInfoListener)
    }

    private fun setView() {
        try {
            // use closes the Realm when the block ends, whether it returns normally or throws.
            RealmFactory.getRealm().use {
                val tMoveDao = TMoveDao(it)
                val tMove = tMoveDao.selMoveDataById(requireArguments().getLong("id"))
                // If no record matches the id, tMove!! throws NullPointerException, which the
                // catch below turns into the initialisation error dialog.
                viewModel.setMove(tMove!!)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            // ERROR_ID_CLOSE identifies this dialog, unlike the AlertDialogConst.NO_EVENT id that
            // the tap handlers use for their dialogs, and NO_BUTTON mode gives it no button.
            showAlertDialog(
                ERROR_ID_CLOSE,
                AlertDialogFragment.DialogMode.NO_BUTTON,
                CommonUtils.getString(R.string.sch_dialog_title_error),
                CommonUtils.getString(R.string.sch_error_init_data_restart)
            )
        }
    }

    private val onClickHeaderListener = View.OnClickListener {
        try {
            LogUtils.d("start")
            // close() comes from BaseFragment, the same as showAlertDialog.
            close()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private val onClickDestinationListener = View.OnClickListener {
        try {
            LogUtils.d("start")
            // A LinkedHashMap keeps the keys in insertion order (content_type, item_id, feature)
            // when it is passed to sendLogInfo.
            val selContentItem = LinkedHashMap<String, String>()
            selContentItem.put("content_type", "移動詳細")
            selContentItem.put(
                "item_id",
                "目的地押下(ナビ遷移)"
            )
            selContentItem.put("feature", "スケジューラ")
            // The event is sent before the calculation check, so a tap is logged even when the
            // dialog then rejects it.
            LogUtils.sendLogInfo("select_content", null, selContentItem)

            // The navigation app is only opened once the move has been calculated
            if (viewModel.calcFlg != SettingsConst.CalcFlag.Calculated.int) {
                showAlertDialog(
                    AlertDialogConst.NO_EVENT,
                    AlertDialogFragment.DialogMode.OK_ONLY,
                    CommonUtils.getString(R.string.sch_dialog_title_error),
                    CommonUtils.getString(R.string.sch_not_calculated)
                )
                return@OnClickListener
            }

            LogUtils.d("start")
            // A new random UUID is made for each tap and sent as device_id, so two taps never send
            // the same value.
            val naviStartUuid = UUID.randomUUID().toString()

            RealmFactory.getRealm().use {
                val tMoveDao = TMoveDao(it)
                // The move is read again from Realm, not taken from the view model, so the
                // coordinates come from the current stored record. A missing record or a null
                // coordinate throws at a !!, the catch only logs it, and nothing opens.
                val tMove = tMoveDao.selMoveDataById(requireArguments().getLong("id"))!!
                val bundle = Bundle()
                bundle.putString("type", "set_value")
                bundle.putString("device_id", naviStartUuid)
                bundle.putBundle(
                    "point_info",
                    Bundle().apply {
                        putDouble(
                            "latitude",
                            tMove.destination_lat!!.toDouble()
                        )
                        putDouble(
                            "longitude",
                            tMove.destination_lng!!.toDouble()
                        )
                        putString(
                            "name",
                            tMove.destination_name
                        )
                    }
                )
                // This call runs inside use, so the Realm is still open while openNaviApp runs and
                // closes right after it.
                AppLinker.openNaviApp(bundle)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Follows the same steps as the destination listener, but logs a different item_id and sends
     * the departure_lat, departure_lng and departure_name fields.
     */
    private val onClickDepartureListener = View.OnClickListener {
        try {
            LogUtils.d("start")
            val selContentItem = LinkedHashMap<String, String>()
            selContentItem.put("content_type", "移動詳細")
            selContentItem.put(
                "item_id",
                "出発地押下(ナビ遷移)"
            )
            selContentItem.put("feature", "スケジューラ")
            LogUtils.sendLogInfo("select_content", null, selContentItem)

            // Uses the same calculation check and dialog as the destination handler, and returns
            // before any Realm access if the move is not calculated.
            if (viewModel.calcFlg != SettingsConst.CalcFlag.Calculated.int) {
                showAlertDialog(
                    AlertDialogConst.NO_EVENT,
                    AlertDialogFragment.DialogMode.OK_ONLY,
                    CommonUtils.getString(R.string.sch_dialog_title_error),
                    CommonUtils.getString(R.string.sch_not_calculated)
                )
                return@OnClickListener
            }
            LogUtils.d("start")
            val naviStartUuid = UUID.randomUUID().toString()

            RealmFactory.getRealm().use {
                val tMoveDao = TMoveDao(it)
                val tMove = tMoveDao.selMoveDataById(requireArguments().getLong("id"))!!
                val bundle = Bundle()
                bundle.putString("type", "set_value")
                bundle.putString("device_id", naviStartUuid)
                bundle.putBundle(
                    "point_info",
                    Bundle().apply {
                        putDouble(
                            "latitude",
                            tMove.departure_lat!!.toDouble()
                        )
                        putDouble(
                            "longitude",
                            tMove.departure_lng!!.toDouble()
                        )
                        putString(
                            "name",
                            tMove.departure_name
                        )
                    }
                )
                AppLinker.openNaviApp(bundle)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Instead of point_info, this sends route_plan_number taken from movement_plan, so no
     * coordinates are needed and only a missing record throws here.
     */
    private val onClickRouteInfoListener = View.OnClickListener {
        try {
            LogUtils.d("start")
            val selContentItem = LinkedHashMap<String, String>()
            selContentItem.put("content_type", "移動詳細")
            selContentItem.put(
                "item_id",
                "ルート押下(ナビ遷移)"
            )
            selContentItem.put("feature", "スケジューラ")
            LogUtils.sendLogInfo("select_content", null, selContentItem)

            if (viewModel.calcFlg != SettingsConst.CalcFlag.Calculated.int) {
                showAlertDialog(
                    AlertDialogConst.NO_EVENT,
                    AlertDialogFragment.DialogMode.OK_ONLY,
                    CommonUtils.getString(R.string.sch_dialog_title_error),
                    CommonUtils.getString(R.string.sch_not_calculated)
                )
                return@OnClickListener
            }
            LogUtils.d("start")
            val naviStartUuid = UUID.randomUUID().toString()

            RealmFactory.getRealm().use {
                val tMoveDao = TMoveDao(it)
                val tMove = tMoveDao.selMoveDataById(requireArguments().getLong("id"))!!
                val bundle = Bundle()
                bundle.putString("type", "set_value")
                bundle.putString("device_id", naviStartUuid)
                // movement_plan is passed as it is, with no null check like the ones on the
                // coordinates in the other two listeners.
                bundle.putString(
                    "route_plan_number",
                    tMove.movement_plan
                )
                AppLinker.openNaviApp(bundle)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}
