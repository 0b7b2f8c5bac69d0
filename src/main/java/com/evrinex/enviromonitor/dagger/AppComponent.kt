/*
 * Declares the application-wide Dagger graph, built from ApplicationModule, CommonModule and
 * NetworkModule. Each inject method performs member injection: a caller passes itself to a built
 * component, and Dagger fills that object's @Inject members from the graph. A target must be
 * injected before it reads any of those members. The same component serves both UI screens and
 * non-UI classes such as a download manager and an upload service.
 */
package com.evrinex.enviromonitor.dagger

import com.evrinex.api.CommonModule
import com.evrinex.enviromonitor.managers.FirmwareDownloadManager
import com.evrinex.enviromonitor.network.NetworkModule
import com.evrinex.enviromonitor.services.UploadRetrievedLogServiceImpl
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment
import com.evrinex.enviromonitor.ui.fragments.dashboard.MessagesContentFragment
import com.evrinex.enviromonitor.ui.fragments.dashboard.MessagesListFragment
import com.evrinex.enviromonitor.ui.fragments.device.DeviceInfoFragment
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment
import com.evrinex.enviromonitor.ui.fragments.device.create.ActivateDeviceFragment
import com.evrinex.enviromonitor.ui.fragments.device.create.CreateDevicePositionFragment
import com.evrinex.enviromonitor.ui.fragments.device.details.AddNotesFragment
import com.evrinex.enviromonitor.ui.fragments.device.details.gateway.elevation.GatewayElevationFragment
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity
import com.evrinex.enviromonitor.ui.fragments.login.SelectPhotoFragment
import com.evrinex.enviromonitor.ui.fragments.map.DevicePositionFragment
import com.evrinex.enviromonitor.ui.fragments.profile.EditProfileFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class, CommonModule::class, NetworkModule::class])
interface AppComponent {
    fun inject(firmwareDownloadManager: FirmwareDownloadManager)
    fun inject(uploadRetrievedLogService: UploadRetrievedLogServiceImpl)
    fun inject(fragment: DashBoardFragment)
    fun inject(fragment: MessagesContentFragment)
    fun inject(fragment: MessagesListFragment)
    fun inject(fragment: DeviceInfoFragment)
    fun inject(fragment: DeviceTakePhotoFragment)
    fun inject(fragment: ActivateDeviceFragment)
    fun inject(fragment: CreateDevicePositionFragment)
    fun inject(fragment: AddNotesFragment)
    fun inject(fragment: GatewayElevationFragment)
    /**
     * This overload takes an activity even though its parameter is named fragment; Dagger picks
     * the overload by the argument's declared type, so the parameter name has no effect.
     */
    fun inject(fragment: LoginActivity)
    fun inject(fragment: SelectPhotoFragment)
    fun inject(fragment: DevicePositionFragment)
    fun inject(fragment: EditProfileFragment)
}
