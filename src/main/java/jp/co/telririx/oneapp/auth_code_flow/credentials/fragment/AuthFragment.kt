/*
 * Shows the credentials auth screen through data binding, bound to the credentials AuthManager
 * view model that is scoped to the host activity. The fragment hosts ErrorDialogFragment as a
 * child and implements its Callback, passing the error given on close to
 * viewModel.closeErrorDialog. The binding is inflated in onCreateView and gets the view model in
 * onActivityCreated, which runs later.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.credentials.AuthManager
import jp.co.telririx.oneapp.auth_code_flow.databinding.AuthFragmentCredentialsBinding

class AuthFragment : Fragment(), ErrorDialogFragment.Callback {
    private val TAG = AuthFragment::class.java.name

    private lateinit var binding: AuthFragmentCredentialsBinding

    /**
     * requireActivity() throws if this is first read before the fragment is attached; every reader
     * in the same activity gets the same instance.
     */
    private val viewModel: AuthManager by lazy {
        ViewModelProvider(requireActivity()).get(AuthManager::class.java)
    }

    /**
     * If showing the dialog throws, the error is only logged and the request is finished through
     * AuthManager.finishRequest instead of being passed up.
     */
    fun showErrorDialog(t: Throwable) {
        try {
            val dialog = ErrorDialogFragment()
            val strings = DialogStrings.TLBS_ERR_MSG_1002.value
            dialog.showDialog(strings, t, childFragmentManager)
        } catch (e: Exception) {
            Log.d(TAG, "client_auth: showErrorDialog Error:$e")
            AuthManager.finishRequest()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Log.d(TAG, "client_auth: call onActivityCreated")

        // Safe to read binding here because onCreateView has already set it.
        binding.viewModel = viewModel
    }

    override fun onClose(t: Throwable?) {

        Log.d(TAG, "client_auth: onClose")

        viewModel.closeErrorDialog(t)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        Log.d(TAG, "client_auth: call onCreate")

        // Re-attach this fragment to the view model after recreation
        if (savedInstanceState != null ) {
            // Reading viewModel here also makes the lazy lookup run, which works since the
            // activity is attached by onCreate.
            viewModel.fragment = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        Log.d(TAG, "client_auth: call onCreateView")

        binding = AuthFragmentCredentialsBinding.inflate(inflater)
        // Lets LiveData used in the layout update along with this fragment's view lifecycle.
        binding.lifecycleOwner = this
        return binding.root
    }

    companion object {
        fun newInstance(): AuthFragment {
            return AuthFragment()
        }
    }
}
