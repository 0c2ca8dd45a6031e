/*
 * Lazily creates one shared holder for four settings stores; each store is built, and loads its
 * saved values, when the holder itself is first constructed.
 */
package com.st.calc.settings;

public class DataManager {
    private static DataManager instance = null;
    private static Integer lock = 5;
    private ReviewStore reviewStore = new ReviewStore();
    private GeneralSettings generalSettings = new GeneralSettings();
    private MediaSource attribution = new MediaSource();
    private EquationSettings equationSettings = new EquationSettings();

    private DataManager() {
    }

    /**
     * Creation and return both happen under the lock, so concurrent first calls still build a
     * single instance.
     */
    public static DataManager getInstance() {
        synchronized(lock) {
            if(instance == null) {
                instance = new DataManager();
            }

            return instance;
        }
    }

    public ReviewStore getReviewStore() {
        return this.reviewStore;
    }

    public GeneralSettings getGeneralSettings() {
        return this.generalSettings;
    }

    public MediaSource getAttribution() {
        return this.attribution;
    }

    public EquationSettings getEquationSettings() {
        return this.equationSettings;
    }
}
