/*
 * Runs the main dashboard screen of the app. It lists the user's gateways in a RecyclerView, with
 * search, a toggle that sorts the list by distance, and a floating menu for adding gateway types.
 * It also manages the navigation drawer, with profile, messages, payment, legal documents, server
 * status and logout entries. Data comes from the application's DataRepository, the injected Api
 * and a MessageRepository through RxJava streams, which deliver on the main thread into
 * compositeDisposable; that container is cleared in onDestroyView. Message counts drive badges on
 * the drawer and the toolbar, and an urgent-message banner and an app-version check react to
 * further repository streams.
 */
package com.evrinex.enviromonitor.ui.fragments.dashboard

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.CustomSearchView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.evrinex.CommonApplication
import com.evrinex.setVisible
import com.evrinex.api.AppVersion
import com.evrinex.common.AppVersionUtils
import com.evrinex.common.DialogBuilder
import com.evrinex.common.LegalDetailsFragment
import com.evrinex.common.LegalDocumentsFragment
import com.evrinex.common.getDocumentKey
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.exception.ApiException
import com.evrinex.enviromonitor.api.request.RequestHelper
import com.evrinex.enviromonitor.api.response.ResellerCompany
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.network.Api
import com.evrinex.enviromonitor.network.validData
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.ui.adapters.DeviceAdapter
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallGatewayPowerFragment
import com.evrinex.enviromonitor.ui.fragments.device.create.LocationManager
import com.evrinex.enviromonitor.ui.fragments.dialogs.TutorialFragment
import com.evrinex.enviromonitor.ui.fragments.dialogs.TutorialStartFragment
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentCardDetailsFragment
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentMakePayFragment
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentReactivationFragment
import com.evrinex.enviromonitor.ui.fragments.profile.EditProfileFragment
import com.evrinex.enviromonitor.ui.widget.Adapter
import com.evrinex.enviromonitor.ui.widget.drawable.MenuIconDrawable
import com.evrinex.enviromonitor.utils.SharedPreferencesUtils
import com.evrinex.enviromonitor.utils.glide.GlideApp
import com.evrinex.login.preferences.LoginPreferences
import com.evrinex.messaging.model.UrgentMessage
import com.evrinex.messaging.repository.MessageRepository
import com.evrinex.messaging.view.MessageBadge
import com.evrinex.tutorial.TutorialStartView
import com.evrinex.versioning.AppVersionChecker
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.mikepenz.iconics.IconicsDrawable

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import solnero.android.altoros.solnero.databinding.FragmentDashboardBinding

class DashBoardFragment : TitledFragment() {

    /**
     * Assigned in onCreateView; as a lateinit, any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentDashboardBinding

    /**
     * Injected in onCreate through the application component and used only for the reseller
     * company request in onPayNowClickListener.
     */
    @Inject lateinit var api: Api

    /**
     * Injected in onCreate, then configured by loadNewMessagesCounter before its streams are
     * subscribed; logout also clears its stored messages.
     */
    @Inject lateinit var messageRepository: MessageRepository

    /**
     * The drawer's custom_menu view, holding the entries that get onNavigationClickListener;
     * updateBadge casts it to LinearLayout and walks its children by index.
     */
    private var customMenu: View? = null

    /**
     * Every Rx subscription made here is added to this container; onDestroyView calls clear(),
     * which disposes them but leaves the container usable for a recreated view, unlike dispose().
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Snapshot of the adapter's list in its unsorted order, copied back into the adapter when the
     * location toggle switches off distance sorting.
     */
    private val startDeviceOrder: MutableList<Device> = ArrayList()

    /**
     * Created once in initComponents, then attached to or detached from the toolbar navigation
     * button by showBadge and hideBadge.
     */
    private lateinit var badge: BadgeDrawable

    private var avatarImageView: ImageView? = null
    private var userNameTextView: TextView? = null
    private var userEmailTextView: TextView? = null
    private var deviceAdapter: DeviceAdapter? = null
    lateinit var floatingMenu: FloatingActionMenu
    private var addGatewayButton: FloatingActionButton? = null
    private var addIPGatewayButton: FloatingActionButton? = null
    /**
     * Made visible when the location toggle asks for distance order and hidden when it restores
     * the snapshot order.
     */
    private var toolbarActionIndicator: TextView? = null
    /**
     * Stays null until LocationManager reports a fix; sortItemsByDistance does nothing while it is
     * null.
     */
    private var currentLocation: Location? = null
    /**
     * True while the list is in snapshot order, so the next toggle tap sorts by distance;
     * sortItemsByDistance and the restore branch of the toggle each flip it.
     */
    private var orderByDefault = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before onViewCreated, which uses messageRepository right away.
        val appComponent = ThisApplication.getAppComponent(requireContext())
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = FragmentDashboardBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Makes sure the application-wide DataRepository and upload service are set up; later
        // methods read ThisApplication.get().dataRepository directly.
        ThisApplication.get().initDataRepository()
        ThisApplication.get().initUploadService()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadNewMessagesCounter initializes messageRepository, so it has to run before
        // initUrgentMessaging subscribes to urgentMessage().
        loadNewMessagesCounter()
        initUrgentMessaging()
    }

    /**
     * One listener serves every drawer entry and picks the action by view id; ids with no branch
     * do nothing apart from closing the drawer.
     */
    private val onNavigationClickListener = View.OnClickListener { view ->
        binding.navigationMenu.postDelayed({
            when (view.id) {
                R.id.messages_container -> {
                    addFragment(R.id.fragmentContainerSecondary, MessagesListFragment.newInstance(), true)
                }
                R.id.navigation_edit_profile -> {
                    addFragment(R.id.fragmentContainerSecondary, EditProfileFragment.newInstance(), true)
                }
                R.id.navigation_log_out -> {
                    showConfirmationDialog()
                }
                R.id.navigation_payment -> {
                    addFragment(R.id.fragmentContainerSecondary, PaymentCardDetailsFragment.newInstance(), true)
                }
                R.id.navigation_service_agreement -> {
                    // The legal documents list gets two callbacks. Picking a document opens
                    // LegalDetailsFragment for that docType, whose last callback offers to email
                    // the document through sendEmailDialog. The second callback copies the list's
                    // title into the toolbar.
                    addFragment(LegalDocumentsFragment
                                    .newInstance(true,
                                            { docType ->
                                                addFragment(LegalDetailsFragment
                                                                .newInstance("Live",
                                                                             true,
                                                                             docType,
                                                                             { },
                                                                             { _ ->
                                                                                   sendEmailDialog(docType)
                                                                               }),
                                                            true)
                                                },
                                                { title ->
                                                    mToolbar.setTitle(title)
                                                }),
                                                true)
                }
                R.id.server_status -> {
                    // Opens the status page in whatever app handles ACTION_VIEW for the URI,
                    // normally a browser.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://status.service.example")))
                }
            }
        }, 150)
        binding.drawer.closeDrawer(Gravity.START)
    }

    override fun initComponents(view: View) {
        super.initComponents(view)

        // context!! throws if the fragment is not attached; if the divider_view drawable does not
        // resolve, the decoration keeps its default divider.
        val dividerItemDecoration = DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider_view)
        dividerDrawable?.let {
            dividerItemDecoration.setDrawable(it)
        }

        toolbarActionIndicator = view.findViewById(R.id.toolbar_action_indicator)

        binding.recyclerview.addItemDecoration(dividerItemDecoration)
        floatingMenu = view.findViewById(R.id.dashboard_add_new)
        addGatewayButton = view.findViewById(R.id.dashboard_add_gateway)

        addIPGatewayButton = view.findViewById(R.id.dashboard_add_ip_gateway)
        customMenu = binding.navigationMenu.findViewById(R.id.custom_menu)
        avatarImageView = customMenu?.findViewById(R.id.main_profile_image)
        userNameTextView = customMenu?.findViewById(R.id.main_profile_name)
        userEmailTextView = customMenu?.findViewById(R.id.main_profile_email)
        // showBadge and hideBadge find the navigation button by this exact content description, so
        // the strings must stay equal.
        mToolbar.setNavigationContentDescription("account")

        badge = BadgeDrawable.create(requireContext())

        val searchMenuItem = mToolbar.menu.findItem(R.id.action_post_search)
        // The location item either starts distance sorting or restores the snapshot order,
        // depending on orderByDefault. Returning false leaves the click unconsumed.
        mToolbar.menu.findItem(R.id.action_location).setOnMenuItemClickListener {
            toolbarActionIndicator!!.setVisible(orderByDefault)
            if (orderByDefault) {
                if (currentLocation == null) {
                    // With no fix yet, checkPermissions leads to initLocationManager, whose
                    // listener sorts once a location arrives, provided orderByDefault is still
                    // true then.
                    checkPermissions()
                } else {
                    sortItemsByDistance()
                }
            } else {
                // Restore branch: replaces the adapter's items with startDeviceOrder and flips the
                // flag back to true.
                deviceAdapter?.items?.clear()
                deviceAdapter?.items?.addAll(startDeviceOrder)
                deviceAdapter?.notifyDataSetChanged()
                orderByDefault = !orderByDefault
            }
            return@setOnMenuItemClickListener false
        }

        // The menu item's action view must be a CustomSearchView, or this cast throws
        // ClassCastException.
        val searchView = searchMenuItem.actionView as CustomSearchView
        searchView.setOnQueryTextListener(queryTextListener)

        // The welcome dialog is shown only while the welcome-seen flag is unset; both of its
        // buttons set the flag before dismissing.
        if (!SharedPreferencesUtils.isWelcomeSeen()) {
            val tutorialStartFragment = TutorialStartFragment.newInstance()
            tutorialStartFragment.setWelcomeClickListener(object : TutorialStartView.OnWelcomeClickListener {
                override fun onInstallClick() {
                    SharedPreferencesUtils.setWelcomeSeen(true)
                    tutorialStartFragment.dismiss()
                    // Install opens the floating menu, where the user picks a gateway type.
                    floatingMenu.open(true)
                }

                override fun onNotNowClick() {
                    SharedPreferencesUtils.setWelcomeSeen(true)
                    tutorialStartFragment.dismiss()

                    // Not now starts the separate tutorial at its Profile step.
                    TutorialFragment
                        .newInstance(TutorialFragment.TutorialSteps.Profile)
                        .show(childFragmentManager, TutorialFragment::class.java.name)
                }
            })
            tutorialStartFragment.show(childFragmentManager, TutorialStartFragment::class.java.name)
        }
    }

    /**
     * EasyPermissions calls this method again once every permission in the request with this code
     * is granted, and then it starts the location manager. On Android 12 and later the Bluetooth
     * scan and connect permissions must be granted as well.
     */
    @AfterPermissionGranted(REQUEST_ACCESS_LOCATION_PERMISSION)
    private fun checkPermissions() {
        if (EasyPermissions.hasPermissions(requireContext(), *PERMISSION_BLUETOOTH)) {
            initLocationManager()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.em_no_location_permission), REQUEST_ACCESS_LOCATION_PERMISSION, * PERMISSION_BLUETOOTH)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions is what lets the @AfterPermissionGranted
        // re-invocation happen.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun initLocationManager() {
        val locationManager = LocationManager(activity, null)
        locationManager.setOnLocationChangeListener(object : LocationManager.OnLocationChangeListener {
            // Elevation updates are ignored; only the position matters for sorting.
            override fun onElevationChanged(elevation: Double) {}

            override fun onLocationChanged(newLocation: Location) {
                // Every update is stored, but it re-sorts only while orderByDefault is true, so
                // later fixes do not re-sort a list already in distance order.
                currentLocation = newLocation
                if (orderByDefault) {
                    sortItemsByDistance()
                }
            }
        })
        // Asks the LocationManager for a current location; the result arrives through the listener
        // above.
        locationManager.updateCurrentLocation(false)
    }

    private fun sortItemsByDistance() {
        // Returns without touching orderByDefault when there is no fix or the adapter holds no
        // devices.
        if (currentLocation == null || deviceAdapter?.items.isNullOrEmpty()) {
            return
        }
        // The list is sorted in place by whole-metre distance from currentLocation. sortWith is
        // stable, so devices at 10.2 m and 10.4 m both round to 10 and keep their previous
        // relative order, while 10.6 m rounds to 11 and sorts after them.
        deviceAdapter?.items?.sortWith(
            Comparator { deviceA, deviceB ->
                val locA = Location(deviceA.deviceDid)
                locA.latitude = deviceA.configuration.latitude.toDouble()
                locA.longitude = deviceA.configuration.longitude.toDouble()
                val locB = Location(deviceB.deviceDid)
                locB.latitude = deviceB.configuration.latitude.toDouble()
                locB.longitude = deviceB.configuration.longitude.toDouble()
                return@Comparator currentLocation!!
                    .distanceTo(locA)
                    .roundToInt()
                    .compareTo(
                        currentLocation!!
                            .distanceTo(locB)
                            .roundToInt()
                    )
            }
        )
        deviceAdapter?.notifyDataSetChanged()
        // After a sort the flag becomes false, so the next toolbar tap restores the snapshot
        // order.
        orderByDefault = !orderByDefault
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        val dataRepository: DataRepository = ThisApplication.get().dataRepository
        // Listeners and icons are wired only while the fragment is attached, but the user info,
        // list load and subscriptions below run in either case.
        if (activity != null && !isDetached) {
            customMenu?.findViewById<View>(R.id.navigation_edit_profile)?.setOnClickListener(onNavigationClickListener)
            customMenu?.findViewById<View>(R.id.messages_container)?.setOnClickListener(onNavigationClickListener)
            customMenu?.findViewById<View>(R.id.server_status)?.setOnClickListener(onNavigationClickListener)
            customMenu?.findViewById<View>(R.id.navigation_payment)?.setOnClickListener(onNavigationClickListener)
            customMenu
                    ?.findViewById<View>(R.id.navigation_service_agreement)
                    ?.setOnClickListener(onNavigationClickListener)
            customMenu?.findViewById<View>(R.id.navigation_log_out)?.setOnClickListener(onNavigationClickListener)

            // Sets the edit-profile icon: 24 dp, tinted with text_color.
            customMenu?.findViewById<ImageView>(R.id.edit_profile_image)?.setImageDrawable(
                MenuIconDrawable(activity)
                    .icon("mai-person")
                    .sizeDp(24)
                    .color(ContextCompat.getColor(requireContext(), R.color.text_color))
            )

            // The floating menu closes on any touch outside it.
            floatingMenu.setClosedOnTouchOutside(true)
            addGatewayButton?.setOnClickListener { onAddNewGatewayClick(Device.DeviceType.Gateway) }
            // Both add buttons use the same 24 dp black mai-gateway icon; only their click
            // handlers differ in device type.
            addGatewayButton?.setImageDrawable(IconicsDrawable(requireContext()).icon("mai-gateway").sizeDp(24).color(Color.BLACK))

            addIPGatewayButton?.setOnClickListener { onAddNewGatewayClick(Device.DeviceType.IP_Gateway) }
            addIPGatewayButton?.setImageDrawable(IconicsDrawable(requireContext()).icon("mai-gateway").sizeDp(24).color(Color.BLACK))
        }
        updateUserInfo()
        updateDeviceList(EMPTY_SEARCH_QUERY)
        // deletionCallback emits the type of a deleted device, and onDeviceDeleted pops the back
        // stack to the matching screen.
        compositeDisposable.add(dataRepository.deletionCallback()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { type ->
                    onDeviceDeleted(type)
                })
        // A one-shot timer reloads the unfiltered list 3 seconds after this setup, in addition to
        // the immediate load above.
        compositeDisposable.add(Completable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    updateDeviceList(EMPTY_SEARCH_QUERY)
                })
        getAppVersionUpdate()
    }

    private fun updateDeviceList(query: String?) {
        val dataRepository: DataRepository = ThisApplication.get().dataRepository
        // Each call adds a new subscription; the query filters the gateway list and
        // EMPTY_SEARCH_QUERY requests all of it.
        compositeDisposable.add(dataRepository.getGatewayList(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { gatewayList ->
                    initAdapter(gatewayList)
                })
    }

    private fun showConfirmationDialog() {
        val builder = AlertDialog.Builder(requireActivity(), R.style.Theme_AppTheme_DialogTheme_Alert)
        builder.setTitle(R.string.common_account_logout)
        builder.setMessage(R.string.dm_sure_to_log_out)
        // OK clears stored messages before logOut; Cancel only closes the dialog.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            messageRepository.clearMessages()
            logOut()
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    /**
     * The toolbar title is left empty on this screen.
     */
    override fun getScreenTitle(): String? = ""

    /**
     * The layout is inflated through the binding in onCreateView.
     */
    override fun setContentView(): Int = 0

    override fun onNavigationClick() {
        // The toolbar navigation button opens the drawer from the start edge.
        binding.drawer.openDrawer(Gravity.START)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    private fun updateUserInfo() {
        // These two fields feed sendEmailDialog; the drawer header shows the trimmed full name and
        // the email.
        userEmail = LoginPreferences.getEmail(requireContext())
        userName = LoginPreferences.getUserName(requireContext())
        userNameTextView?.text = buildFullName()
        userEmailTextView?.text = LoginPreferences.getEmail(requireContext())

        // The avatar is loaded only when the user's imageUrl passes isAvatarUrlValid, but the
        // image itself comes from LoginPreferences.getUserUrl. Glide is bound to the application
        // context, so the load follows the application's lifecycle, not this fragment's.
        compositeDisposable.add(ThisApplication.get().dataRepository.user
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { user ->
                if (isAvatarUrlValid(user.imageUrl)) {
                    GlideApp
                        .with(ThisApplication.get().applicationContext)
                        .load(LoginPreferences.getUserUrl(requireContext()))
                        .into(avatarImageView!!)
                }
            })
    }

    /**
     * Example: a URL ending in "/profile/" fails the check, while one ending in "/profile/a.jpg"
     * passes; null always fails.
     */
    private fun isAvatarUrlValid(imageUrl: String?): Boolean = imageUrl != null && !imageUrl.endsWith("/profile/")

    private fun buildFullName(): String {
        val fullName = LoginPreferences.getFirstName(requireContext()) + " " + LoginPreferences.getLastName(requireContext())
        // The trim drops the joining space when a part is empty, so first name "Ann" with an empty
        // last name gives "Ann", and two empty parts give "".
        return fullName.trim { it <= ' ' }
    }

    private fun initAdapter(devices: List<Device>) {
        // Results that arrive after the fragment has detached are ignored.
        if (activity != null && !isDetached) {
            if (deviceAdapter == null) {
                startDeviceOrder.addAll(devices)
                // The first result creates the adapter. Stable ids are enabled before the adapter
                // is set on the RecyclerView, because RecyclerView rejects that change once
                // observers are registered.
                deviceAdapter = DeviceAdapter(requireContext(), devices)
                deviceAdapter?.onItemClickListener = onItemClickListener
                deviceAdapter?.setOnPayNowClickListener(onPayNowClickListener)
                deviceAdapter?.setHasStableIds(true)
                binding.recyclerview.adapter = deviceAdapter
            } else {
                // The adapter field outlives a destroyed view, so a recreated RecyclerView gets
                // the existing adapter back here.
                if (binding.recyclerview.adapter == null) {
                    binding.recyclerview.adapter = deviceAdapter
                }
                startDeviceOrder.clear()
                // The snapshot is retaken from the adapter's current items, so later restores use
                // this order.
                startDeviceOrder.addAll(deviceAdapter!!.items)
                deviceAdapter?.notifyDataSetChanged()
            }
        }
    }

    private val onItemClickListener = Adapter.OnItemClickListener { _, position ->
        if (position >= 0) {
            val device = deviceAdapter!!.items[position]
            addFragment(R.id.fragmentContainerSecondary, DeviceDetailsFragment.newInstance(device.key), true)
            // Records the device as last viewed, then reloads the unfiltered list.
            ThisApplication.get().dataRepository.updateLastViewed(device.key)
            updateDeviceList(EMPTY_SEARCH_QUERY)
        }
    }

    /**
     * Filled by updateUserInfo and passed as the recipient of emailed legal documents.
     */
    private var userName: String? = ""
    private var userEmail: String? = ""

    private fun sendEmailDialog(docType: Int) {
        // On Send, sendPolicy gets the stored email and name, the document key for docType and the
        // device language. A true result shows the sent dialog and a false one the error dialog;
        // the trailing lambda handles request failure with the same error dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.common_terms_send_question)
            .setPositiveButton(R.string.common_menu_send) { _, _ ->
                RequestHelper.getInstance().sendPolicy(userEmail,
                                                       userName,
                                                       getDocumentKey(requireContext(), docType),
                                                       Locale.getDefault().language,
                        { isSuccess ->
                            if (isSuccess) {
                                DialogBuilder.showEmailSentDialog(requireContext(),
                                                                  docType,
                                                                  userEmail,
                                                                  null)
                            } else {
                                DialogBuilder.showEmailSendingErrorDialog(requireContext(), null)
                            }
                        }
                    ) {
                        DialogBuilder.showEmailSendingErrorDialog(requireContext(), null)
                    }
            }
            .setNegativeButton(R.string.common_general_cancel, null)
            .show()
    }

    private val queryTextListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        // Returning false leaves submission to the SearchView's default handling; filtering
        // already happens on each change.
        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            // Every keystroke starts a new gateway query; clearing the text equals
            // EMPTY_SEARCH_QUERY and reloads everything.
            updateDeviceList(newText)
            return true
        }
    }

    private fun showResellerInfoDialog(resellerCompany: ResellerCompany) {
        // The message is the localized prompt, then ":" and a blank line, then the reseller name
        // and email on separate lines.
        val message = getString(R.string.em_payment_reseller_dialog_message_contact_reseller) +
            ":\n\n${resellerCompany.name}\n${resellerCompany.email}"
        val builder = AlertDialog.Builder(requireActivity(), R.style.Theme_AppTheme_DialogTheme_Alert)
        builder.setTitle(R.string.em_payment_reseller_reactivate_device)
        builder.setMessage(message)
        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    private val onPayNowClickListener = DeviceAdapter.OnPayNowClickListener { deviceKey, paymentFlow ->
        when (paymentFlow) {
            DeviceAdapter.PaymentFlow.RESELLER -> {
                // deviceKey!! makes the reseller flow require a non-null key. The progress bar is
                // shown on subscribe and hidden by doAfterTerminate after either success or error.
                compositeDisposable.add(api.requestResellerCompany(deviceKey!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        binding.progressBar.setVisible(true)
                    }
                    .doAfterTerminate {
                        binding.progressBar.setVisible(false)
                    }
                    .subscribe({ response ->
                        if (response.validData()) {
                            showResellerInfoDialog(response.data!!)
                        } else {
                            Toast.makeText(requireContext(), R.string.em_edit_profile_error_network_error, Toast.LENGTH_SHORT).show()
                        }
                    }, {
                        Toast.makeText(requireContext(), R.string.em_edit_profile_error_network_error, Toast.LENGTH_SHORT).show()
                    }))
            }

            DeviceAdapter.PaymentFlow.REACTIVATION -> {
                // The reactivation and payment flows do nothing when deviceKey is null.
                deviceKey?.let {
                    addFragment(R.id.fragmentContainerSecondary, PaymentReactivationFragment.newInstance(it), true)
                }
            }

            DeviceAdapter.PaymentFlow.PAYMENT -> {
                deviceKey?.let {
                    addFragment(R.id.fragmentContainerSecondary, PaymentMakePayFragment.newInstance(it), true)
                }
            }
        }
    }

    private fun onAddNewGatewayClick(deviceType: Device.DeviceType) {
        // The floating menu closes with animation before the install flow opens.
        floatingMenu.close(true)

        if (deviceType == Device.DeviceType.Gateway) {
            // A plain gateway starts at install step one with no preset values and zero numeric
            // arguments; an IP gateway starts at the power step; other types open nothing.
            addFragment(R.id.fragmentContainerSecondary,
                        InstallDeviceStepOneFragment.newInstance(
                            null,
                            null,
                            Device.DeviceType.Gateway,
                            null,
                            0,
                            0
                        ),
                        true)
        } else if (deviceType == Device.DeviceType.IP_Gateway) {
            addFragment(R.id.fragmentContainerSecondary, InstallGatewayPowerFragment.newInstance(), true)
        }
    }

    private fun onDeviceDeleted(deviceType: Device.DeviceType) {
        // Deleting a gateway type returns to the dashboard; deleting a weather station or node
        // returns to its device details; deleting a sensor returns to node details; other types do
        // nothing.
        when (deviceType) {
            Device.DeviceType.Gateway,
            Device.DeviceType.IP_Gateway,
            Device.DeviceType.Quectel_Gateway -> {
                popBackstackToDashboard()
            }

            Device.DeviceType.WeatherStation,
            Device.DeviceType.Node -> {
                popBackstactToFragment(DeviceDetailsFragment::class.java)
            }

            Device.DeviceType.Sensor -> {
                popBackstactToFragment(DeviceNodeDetailsFragment::class.java)
            }
            else -> {}
        }
    }

    private fun getAppVersionUpdate() {
        // Build suffixes are removed before comparison, so a version name "X-TEST" becomes "X".
        val currentVersion = AppVersionUtils.getVersionName(requireContext())
                .replace("-DEV", "")
                .replace("-TEST", "")
                .replace("-PROD", "")

        // The subscription is in place before the request at the end of this method is sent, and
        // the response comes back through this callback stream.
        compositeDisposable.add(ThisApplication.get()
            .dataRepository
            .callback
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback ->
                // 1037 is the operation id of the app version request
                if (callback.operationId == 1037 && callback.data != null && !callback.hasError()) {
                    AppVersionChecker
                        .showUpdateAppDialog(requireActivity(),
                                             callback.data as AppVersion,
                                             currentVersion,
                                             getString(R.string.app_name))
                } else if (callback.hasError()) {
                    val error = callback.e
                    // Errors are cast to ApiException; only code 401 leads to logout, and other
                    // codes are ignored.
                    if ((error as ApiException).code == 401) {
                        Log.e(TAG, "Get app version name error")
                        logOut()
                    }
                }
            },
            {
                // Errors from the stream itself are only logged.
                Log.e(TAG, "Unknown server side error")

            })
        )
        // Sends the version request; only the callback above handles the result.
        ThisApplication.get().dataRepository.network.getAppVersionUpdate("em", currentVersion)
    }

    private fun loadNewMessagesCounter() {
        val id = LoginPreferences.getUserId(requireContext())
        // The user id and the request header from CommonApplication configure the repository
        // below.
        val header = CommonApplication.createHeader(requireContext())

        messageRepository.initialize(id, "https://www.service.example/", header)
        // Uses the FirebaseApp registered as "secondary"; FirebaseApp.getInstance throws
        // IllegalStateException if no app with that name exists.
        val database = FirebaseDatabase.getInstance(FirebaseApp.getInstance("secondary"))
        messageRepository.setFirebase(database)

        // Each emitted count updates both badges on the main thread; errors are only logged.
        compositeDisposable.add(
                messageRepository
                        .newMessagesNumber()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ res ->
                            updateBadge(res.number.toInt()) },
                                   { error -> Log.e(TAG, "Subscribe Messages error: ${error.message}") }))
    }

    private fun updateBadge(value: Int) {
        // the messages entry is the fourth child of the menu, its badge the second child of that entry
        val accountContainer = (customMenu as LinearLayout).getChildAt(3) as RelativeLayout
        // This cast fails if the drawer layout changes the child order described above.
        val accountMessageBadge = accountContainer.getChildAt(1) as MessageBadge
        // The drawer badge always gets the count; the toolbar badge appears only for positive
        // counts.
        accountMessageBadge.update(value)

        if (value > 0) {
            showBadge(value)
        } else {
            hideBadge()
        }
    }

    private fun showBadge(value: Int) {
        val viewsList: ArrayList<View> = ArrayList()
        // Finds the navigation button by the "account" content description set in initComponents
        // and takes the first match; if nothing matches, viewsList[0] throws.
        mToolbar.findViewsWithText(viewsList,
                                   "account",
                                   View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        @Suppress("NULL_FOR_NONNULL_TYPE")
        BadgeUtils.attachBadgeDrawable(badge, viewsList[0], null)
        badge.badgeGravity = BadgeDrawable.TOP_END
        badge.backgroundColor = ResourcesCompat.getColor(resources, R.color.davisgreen, null)
        badge.badgeTextColor = ResourcesCompat.getColor(resources, android.R.color.white, null)
        // A maximum of two characters includes the "+", so counts above 9, such as 15, show as
        // "9+".
        badge.maxCharacterCount = 2
        badge.number = value
        badge.isVisible = value > 0
        // Both offsets move the badge by 48 pixels from the TOP_END corner of the anchor.
        badge.verticalOffset = 48
        badge.horizontalOffset = 48
    }

    private fun hideBadge() {
        // Detaches from the same view that showBadge found; this also runs for a zero count when
        // no badge was attached.
        val viewsList: ArrayList<View> = ArrayList()
        mToolbar.findViewsWithText(viewsList,
                                   "account",
                                   View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        @Suppress("NULL_FOR_NONNULL_TYPE")
        BadgeUtils.detachBadgeDrawable(badge, viewsList[0], null)
    }

    private fun initUrgentMessaging() {
        // Each urgent message emitted replaces the banner content; errors are only logged.
        compositeDisposable.add(
                messageRepository
                        .urgentMessage()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ urgentMessage ->
                            urgentMessageViewUpdate(urgentMessage)
                        }, { error ->
                                    Log.e(TAG, "Subscribe Urgent Messages error: ${error.message}")
                        }))
    }

    private fun urgentMessageViewUpdate(urgentMessage: UrgentMessage) {
        // The banner is shown only when the message has a subject and targets the current
        // repository user; otherwise it is hidden.
        if (urgentMessage.subject != null && urgentMessage.targetingUser(messageRepository.userId)) {
            binding.urgentMessage.setVisible(true)
            val urgentMessageText = binding.urgentMessage.findViewById<TextView>(R.id.message)
            urgentMessageText.text = urgentMessage.subject
            val readMoreButton = binding.urgentMessage.findViewById<TextView>(R.id.button)
            readMoreButton.setText(R.string.common_messaging_message_read_more)
            // The click listener is replaced on each emission, so Read more always acts on the
            // latest message.
            readMoreButton.setOnClickListener {
                urgentMessageRedirection(urgentMessage)
            }
        } else {
            binding.urgentMessage.setVisible(false)
        }
    }

    private fun urgentMessageRedirection(urgentMessage: UrgentMessage) {
        // System messages open their URL through ACTION_VIEW. Others open in the message content
        // screen by id, which must be non-null and numeric, or toInt() or !! throws.
        if (urgentMessage.systemMessage) {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urgentMessage.url))
            context?.startActivity(browserIntent)
        } else {
            val id = urgentMessage.id!!.toInt()
            addFragment(R.id.fragmentContainerSecondary, MessagesContentFragment.newInstance(id), true)
        }
    }

    companion object {

        private val TAG = DashBoardFragment::class.java.simpleName
        private const val EMPTY_SEARCH_QUERY = ""
        private const val REQUEST_ACCESS_LOCATION_PERMISSION = 1003

        @JvmStatic
        fun newInstance(): DashBoardFragment {
            val args = Bundle()

            val fragment = DashBoardFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Evaluated once when the companion object loads. Android 12 (S) and later add Bluetooth
         * scan and connect to the two location permissions; older releases request location only.
         */
        val PERMISSION_BLUETOOTH = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
    }
}
