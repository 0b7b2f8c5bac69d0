/*
 * Wires the app's object graph. The builder collects three modules, initialize chains their
 * factories into memoized providers, and each inject method hands the shared instances to the
 * fields of one fragment, activity, service or manager. Context, Gson, base URL and token resolver
 * feed two separate REST clients: a RestApi from CommonModule and an Api from NetworkModule. The
 * message repository is built from Context and the RestApi. Every provider is wrapped in
 * DoubleCheck, so each binding is created lazily on its first get(), and the same instance is then
 * returned for the component's lifetime and shared by all injected targets.
 */
package com.evrinex.enviromonitor.dagger;

import android.content.Context;

import com.evrinex.api.CommonModule;
import com.evrinex.api.CommonModule_ProvideRestApiFactory;
import com.evrinex.api.RestApi;
import com.evrinex.enviromonitor.managers.FirmwareDownloadManager;
import com.evrinex.enviromonitor.managers.FirmwareDownloadManager_MembersInjector;
import com.evrinex.enviromonitor.network.Api;
import com.evrinex.enviromonitor.network.NetworkModule;
import com.evrinex.enviromonitor.network.NetworkModule_ProvideRestApiFactory;
import com.evrinex.enviromonitor.services.UploadRetrievedLogServiceImpl;
import com.evrinex.enviromonitor.services.UploadRetrievedLogServiceImpl_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.dashboard.MessagesContentFragment;
import com.evrinex.enviromonitor.ui.fragments.dashboard.MessagesContentFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.dashboard.MessagesListFragment;
import com.evrinex.enviromonitor.ui.fragments.dashboard.MessagesListFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceInfoFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceInfoFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.device.create.ActivateDeviceFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.ActivateDeviceFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.device.create.CreateDevicePositionFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.CreateDevicePositionFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.device.details.AddNotesFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.AddNotesFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.device.details.gateway.elevation.GatewayElevationFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.gateway.elevation.GatewayElevationFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.login.SelectPhotoFragment;
import com.evrinex.enviromonitor.ui.fragments.login.SelectPhotoFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.map.DevicePositionFragment;
import com.evrinex.enviromonitor.ui.fragments.map.DevicePositionFragment_MembersInjector;
import com.evrinex.enviromonitor.ui.fragments.profile.EditProfileFragment;
import com.evrinex.enviromonitor.ui.fragments.profile.EditProfileFragment_MembersInjector;
import com.evrinex.messaging.repository.MessageRepository;
import com.evrinex.messaging.repository.MessageRepository_Factory;
import com.evrinex.messaging.repository.TokenResolver;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Memoized providers filled once by initialize. They are not final because initialize assigns
   * them, but the constructor sets every one before an inject call can read it.
   */
  private Provider<Context> provideContextProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<String> provideBaseUrlProvider;

  private Provider<TokenResolver> provideTokenResolverProvider;

  /**
   * RestApi from CommonModule. It backs the message repository and LoginActivity, while the other
   * API-using targets get the NetworkModule Api held in provideRestApiProvider2.
   */
  private Provider<RestApi> provideRestApiProvider;

  private Provider<MessageRepository> messageRepositoryProvider;

  /**
   * Api from NetworkModule, a different type from RestApi. It draws on the same Gson, base URL and
   * token resolver providers, so both clients share one Gson and one TokenResolver instance.
   */
  private Provider<Api> provideRestApiProvider2;

  private final DaggerAppComponent appComponent = this;

  /**
   * Private, so instances come only from Builder.build, which makes sure all three modules are
   * non-null before initialize runs.
   */
  private DaggerAppComponent(ApplicationModule applicationModuleParam,
      CommonModule commonModuleParam, NetworkModule networkModuleParam) {

    initialize(applicationModuleParam, commonModuleParam, networkModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call captures the provider objects passed to it, so a provider
   * must be assigned before it is handed on; moving the token resolver assignment below the
   * RestApi one would hand on null instead of the provider. DoubleCheck.provider only wraps the
   * factories, so no module method runs here; each one runs on the first get() of its binding.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModuleParam,
      final CommonModule commonModuleParam, final NetworkModule networkModuleParam) {
    this.provideContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideContextFactory.create(applicationModuleParam));

    this.provideGsonProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideGsonFactory.create(applicationModuleParam));

    this.provideBaseUrlProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideBaseUrlFactory.create(applicationModuleParam));

    // The token resolver depends on Context, so its first get() also creates the Context
    // singleton.
    this.provideTokenResolverProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideTokenResolverFactory.create(
                applicationModuleParam, provideContextProvider));

    this.provideRestApiProvider =
        DoubleCheck.provider(
            CommonModule_ProvideRestApiFactory.create(
                commonModuleParam, provideGsonProvider, provideBaseUrlProvider,
                provideTokenResolverProvider));

    // Built by MessageRepository_Factory rather than by a module. Its first get() therefore also
    // creates the RestApi and, through it, Gson, the base URL and the token resolver.
    this.messageRepositoryProvider =
        DoubleCheck.provider(
            MessageRepository_Factory.create(provideContextProvider, provideRestApiProvider));

    this.provideRestApiProvider2 =
        DoubleCheck.provider(
            NetworkModule_ProvideRestApiFactory.create(
                networkModuleParam, provideContextProvider, provideGsonProvider,
                provideBaseUrlProvider, provideTokenResolverProvider));
  }

  /**
   * Each public inject overload delegates to a private injectX method. That method calls get() on
   * the providers it needs and stores the results through the target's members injector. Calling
   * inject again on the same target reassigns the same shared instances.
   */
  @Override
  public void inject(MessagesContentFragment target) {
    injectMessagesContentFragment(target);
  }

  @Override
  public void inject(DashBoardFragment target) {
    injectDashBoardFragment(target);
  }

  @Override
  public void inject(MessagesListFragment target) {
    injectMessagesListFragment(target);
  }

  @Override
  public void inject(SelectPhotoFragment target) {
    injectSelectPhotoFragment(target);
  }

  @Override
  public void inject(EditProfileFragment target) {
    injectEditProfileFragment(target);
  }

  @Override
  public void inject(DeviceTakePhotoFragment target) {
    injectDeviceTakePhotoFragment(target);
  }

  @Override
  public void inject(UploadRetrievedLogServiceImpl target) {
    injectUploadRetrievedLogServiceImpl(target);
  }

  @Override
  public void inject(FirmwareDownloadManager target) {
    injectFirmwareDownloadManager(target);
  }

  @Override
  public void inject(CreateDevicePositionFragment target) {
    injectCreateDevicePositionFragment(target);
  }

  @Override
  public void inject(ActivateDeviceFragment target) {
    injectActivateDeviceFragment(target);
  }

  @Override
  public void inject(DeviceInfoFragment target) {
    injectDeviceInfoFragment(target);
  }

  @Override
  public void inject(AddNotesFragment target) {
    injectAddNotesFragment(target);
  }

  @Override
  public void inject(GatewayElevationFragment target) {
    injectGatewayElevationFragment(target);
  }

  @Override
  public void inject(DevicePositionFragment target) {
    injectDevicePositionFragment(target);
  }

  @Override
  public void inject(LoginActivity target) {
    injectLoginActivity(target);
  }

  /**
   * Both fields come from memoized providers, so this fragment shares the repository and token
   * resolver with every other injected target. The first such get() may build the whole RestApi
   * chain.
   */
  private MessagesContentFragment injectMessagesContentFragment(MessagesContentFragment instance) {
    MessagesContentFragment_MembersInjector.injectMessageRepository(instance, messageRepositoryProvider.get());
    MessagesContentFragment_MembersInjector.injectTokenResolver(instance, provideTokenResolverProvider.get());
    return instance;
  }

  /**
   * Reaches both REST clients: the repository wraps the CommonModule RestApi, while the Api field
   * gets the NetworkModule client.
   */
  private DashBoardFragment injectDashBoardFragment(DashBoardFragment instance) {
    DashBoardFragment_MembersInjector.injectMessageRepository(instance, messageRepositoryProvider.get());
    DashBoardFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private MessagesListFragment injectMessagesListFragment(MessagesListFragment instance) {
    MessagesListFragment_MembersInjector.injectMessageRepository(instance, messageRepositoryProvider.get());
    return instance;
  }

  private SelectPhotoFragment injectSelectPhotoFragment(SelectPhotoFragment instance) {
    SelectPhotoFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private EditProfileFragment injectEditProfileFragment(EditProfileFragment instance) {
    EditProfileFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private DeviceTakePhotoFragment injectDeviceTakePhotoFragment(DeviceTakePhotoFragment instance) {
    DeviceTakePhotoFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private UploadRetrievedLogServiceImpl injectUploadRetrievedLogServiceImpl(UploadRetrievedLogServiceImpl instance) {
    UploadRetrievedLogServiceImpl_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private FirmwareDownloadManager injectFirmwareDownloadManager(FirmwareDownloadManager instance) {
    FirmwareDownloadManager_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  /**
   * The instance is also passed to DevicePositionFragment's injector, so
   * CreateDevicePositionFragment is a DevicePositionFragment. The parent's field is set first,
   * then the subclass's own injector sets its Api, and both receive the same memoized instance.
   */
  private CreateDevicePositionFragment injectCreateDevicePositionFragment(CreateDevicePositionFragment instance) {
    DevicePositionFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    CreateDevicePositionFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private ActivateDeviceFragment injectActivateDeviceFragment(ActivateDeviceFragment instance) {
    ActivateDeviceFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private DeviceInfoFragment injectDeviceInfoFragment(DeviceInfoFragment instance) {
    DeviceInfoFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private AddNotesFragment injectAddNotesFragment(AddNotesFragment instance) {
    AddNotesFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private GatewayElevationFragment injectGatewayElevationFragment(GatewayElevationFragment instance) {
    GatewayElevationFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  private DevicePositionFragment injectDevicePositionFragment(DevicePositionFragment instance) {
    DevicePositionFragment_MembersInjector.injectApi(instance, provideRestApiProvider2.get());
    return instance;
  }

  /**
   * LoginActivity is the only inject target whose field receives the CommonModule RestApi instead
   * of the NetworkModule Api.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectRestApi(instance, provideRestApiProvider.get());
    return instance;
  }

  /**
   * Collects modules before the component is built. Setters reject null with a
   * NullPointerException, so a module that is never set stays null until build handles it.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private CommonModule commonModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder commonModule(CommonModule commonModule) {
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * applicationModule has no default, and build throws IllegalStateException if it was never
     * set. CommonModule and NetworkModule fall back to no-argument instances; for example,
     * builder().applicationModule(m).build() gets a fresh CommonModule and NetworkModule. Each
     * build call returns a new component with its own memoized singletons.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (commonModule == null) {
        this.commonModule = new CommonModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(applicationModule, commonModule, networkModule);
    }
  }
}
