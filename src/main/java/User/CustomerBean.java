package User;

/**
 * Immutable user whose getType always returns 0. Id and display name are fixed at construction.
 */
public class CustomerBean implements User {

    public static final int TYPE = 0;

    private final String ID;
    private final String DISPLAY_NAME;

    public CustomerBean(String id, String displayName) {
        ID = id;
        DISPLAY_NAME = displayName;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }
}
