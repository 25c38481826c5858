package jp.co.ralmetro.navi.platform;

/**
 * Root of the platform diagnostics menu opened by the app's diag screen: the service (maintenance)
 * menu with its log dump, platform debug and developer entries.
 */
public class DebugMenuFragment extends ServiceDiagFragment {
}
