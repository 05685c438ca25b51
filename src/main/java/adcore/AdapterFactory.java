package adcore;

import mediation.MediationAdapter;

/**
 * Creates the adapter a request names by its class name.
 */
final class AdapterFactory {
    private AdapterFactory() {
    }

    /**
     * Null when the class is not in the app or is not an adapter.
     */
    static MediationAdapter create(String className) {
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            if (!MediationAdapter.class.isAssignableFrom(cls)) {
                return null;
            }
            return (MediationAdapter) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
