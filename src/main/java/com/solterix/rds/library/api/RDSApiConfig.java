/*
 * Mutable holder of one app's API settings, filled through setters and read by RDSApi when it
 * builds request URLs. Host, version, page and radio feed paths such as
 * base/version/page/configuration?radio=radio, and useV2 chooses between basePath and basePathV2.
 */
package com.solterix.rds.library.api;

/**
 * Impostazioni delle chiamate API di una app: host, versione, pagina, radio e chiamate abilitate.
 */
public class RDSApiConfig {

    // --------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------

    private String appName;
    private String appVersion;
    /**
     * Host prefix used when useV2 is false, unless the api.basepath system property overrides it.
     */
    private String basePath;
    /**
     * Host prefix used when useV2 is true; the same system property overrides it as well.
     */
    private String basePathV2;
    /**
     * Becomes the first path segment after the host in both the configuration URL and the
     * network-channels URL.
     */
    private String apiVersion;
    /**
     * Path segment placed between the version and /configuration; the network-channels URL does
     * not include it.
     */
    private String page;
    /**
     * Value of the radio query parameter of the configuration request, appended as it stands.
     */
    private String radio;
    private String apiGetMessagesUrl;
    private String apiSendMessageUrl;
    private String apiGetPodcastUrl;
    /**
     * All the enabled flags start false, as Java initialises boolean fields.
     */
    private boolean playlistEnabled;
    private boolean palinsestoEnabled;
    private boolean podcastEnabled;
    private boolean tuttipazziEnabled;
    private boolean favouritesEnabled;
    private boolean messagesEnabled;
    /**
     * Exposed through isConfigEnabled, unlike the other enabled flags, which have only setters.
     */
    private boolean configEnabled;
    private boolean loginEnabled;
    /**
     * Starts false, so basePath is used until setUseV2(true) is called.
     */
    private boolean useV2;

    // --------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePathV2() {
        return basePathV2;
    }

    public void setBasePathV2(String basePathV2) {
        this.basePathV2 = basePathV2;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setApiGetMessagesUrl(String apiGetMessagesUrl) {
        this.apiGetMessagesUrl = apiGetMessagesUrl;
    }

    public void setApiSendMessageUrl(String apiSendMessageUrl) {
        this.apiSendMessageUrl = apiSendMessageUrl;
    }

    public void setApiGetPodcastUrl(String apiGetPodcastUrl) {
        this.apiGetPodcastUrl = apiGetPodcastUrl;
    }

    public void setPlaylistEnabled(boolean playlistEnabled) {
        this.playlistEnabled = playlistEnabled;
    }

    public void setPalinsestoEnabled(boolean palinsestoEnabled) {
        this.palinsestoEnabled = palinsestoEnabled;
    }

    public void setPodcastEnabled(boolean podcastEnabled) {
        this.podcastEnabled = podcastEnabled;
    }

    public void setTuttipazziEnabled(boolean tuttipazziEnabled) {
        this.tuttipazziEnabled = tuttipazziEnabled;
    }

    public void setFavouritesEnabled(boolean favouritesEnabled) {
        this.favouritesEnabled = favouritesEnabled;
    }

    public void setMessagesEnabled(boolean messagesEnabled) {
        this.messagesEnabled = messagesEnabled;
    }

    public boolean isConfigEnabled() {
        return configEnabled;
    }

    public void setConfigEnabled(boolean configEnabled) {
        this.configEnabled = configEnabled;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public boolean isUseV2() {
        return useV2;
    }

    public void setUseV2(boolean useV2) {
        this.useV2 = useV2;
    }
}
