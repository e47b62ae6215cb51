/*
 * Shows the app update screen. It inflates a data-bound layout, binds the fragment-scoped
 * UpdateViewModel to it, and mirrors the view model's LiveData (loader, error text with restart
 * button, progress bar, status text) onto views. Between onStart and onStop the fragment is
 * registered as the view model's view, so the view model can call back to start an update or open
 * the login page. An update first tries an external installer activity and falls back to the
 * built-in ApkUpdateActivity when that activity cannot be found.
 */
package tv.online.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import tv.online.R
import tv.online.databinding.UpdateFragmentBinding
import tv.online.login.MainActivity
import tv.updater.ApkUpdateActivity

/**
 * Фрагмент отображения обновления
 *
 */
class UpdateFragment : Fragment(), UpdateView {

    /**
     * ViewModel
     */
    private lateinit var mViewModel: UpdateViewModel

    private lateinit var binding: UpdateFragmentBinding

    companion object {
        fun newInstance() = UpdateFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ViewModelProvider(this) scopes the model to this fragment, so the second lookup in
        // onActivityCreated returns this same instance.
        mViewModel = ViewModelProvider(this).get(UpdateViewModel::class.java)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.update_fragment,
            container, false
        )

        // Ties binding updates to the view's lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(UpdateViewModel::class.java)
        binding.vm = mViewModel
        // Applies the vm binding at once instead of on the next frame.
        binding.executePendingBindings()

        // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and are
        // not duplicated after the view is recreated.
        viewModelListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.restartButton.setOnClickListener {
            mViewModel.restart()
        }
    }

    override fun onStart() {
        super.onStart()
        // The view is attached before onStart so that callbacks fired during start can reach the
        // fragment.
        mViewModel.view = this
        mViewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        mViewModel.onStop()
        // Detached after onStop, so no callbacks reach a stopped fragment.
        mViewModel.view = null
    }

    /**
     * Установка слушателей на данные ViewModel
     *
     */
    fun viewModelListeners() {
        mViewModel.showLoader.observe(viewLifecycleOwner, Observer { show ->
            if (show) {
                binding.loadingView.visibility = View.VISIBLE
            } else {
                binding.loadingView.visibility = View.GONE
            }
        })

        mViewModel.errorMessage.observe(viewLifecycleOwner, Observer { errorMessage ->
            if (errorMessage.isEmpty()) {
                binding.text.visibility = View.INVISIBLE
                binding.restartButton.visibility = View.INVISIBLE
            } else {
                binding.text.visibility = View.VISIBLE
                binding.text.text = errorMessage
                binding.restartButton.visibility = View.VISIBLE
            }
        })

        mViewModel.progress.observe(viewLifecycleOwner, Observer { progress ->
            binding.progress.progress = progress
        })

        mViewModel.showProgress.observe(viewLifecycleOwner, Observer { show ->
            if (show) {
                binding.progress.visibility = View.VISIBLE
            } else {
                binding.progress.visibility = View.INVISIBLE
            }
        })

        mViewModel.statusMessage.observe(viewLifecycleOwner, Observer { statusMessage ->
            if (statusMessage.isEmpty()) {
                binding.infoText.visibility = View.INVISIBLE
            } else {
                binding.infoText.visibility = View.VISIBLE
                binding.infoText.text = statusMessage
            }
        })
    }

    override fun startUpdater(url: String) {
        // Explicit component plus custom action and extras; if the installer app is not installed,
        // startActivity throws ActivityNotFoundException.
        val intentUpdate = Intent(Intent.ACTION_MAIN)
            .setClassName("tv.updater", "tv.updater.MainActivity")
            .putExtra("tv.updater.extra.PACKAGE_NAME", "tv.online")
            .setAction("tv.updater.action.INSTALL")
            .putExtra("tv.updater.extra.EXTRA_URL", url)

        try {
            startActivity(intentUpdate)
        } catch (e: ActivityNotFoundException) {
            startStandartUpdate(url)
        }
    }

    override fun startStandartUpdate(url: String) {
        // activity!! throws if the fragment is detached; the host activity is finished after the
        // update screen is started.
        ApkUpdateActivity.startUpdate(activity!!, url, "login.MainActivity")
        activity?.finish()
    }

    override fun onLatestVersion() {
        (activity as MainActivity).toLoginPage()
    }

}
