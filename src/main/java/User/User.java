/*
 * Contract for a user that exposes a numeric type code, an identifier and a display name.
 */
package User;

public interface User {

    int getType();

    String getId();

    String getDisplayName();

}
