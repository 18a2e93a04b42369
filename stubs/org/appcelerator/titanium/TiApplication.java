// Stands in for Titanium's TiApplication: there is no instance until one is made, as when no app runs.
package org.appcelerator.titanium;

public class TiApplication {

    private static TiApplication instance;
    private final AppInfo appInfo;

    public TiApplication(String deployType) {
        appInfo = new AppInfo(deployType);
        instance = this;
    }

    /**
     * This gives null until a TiApplication is constructed.
     */
    public static TiApplication getInstance() {
        return instance;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public static class AppInfo {
        private final String deployType;

        AppInfo(String deployType) {
            this.deployType = deployType;
        }

        public String getDeployType() {
            return deployType;
        }
    }
}
