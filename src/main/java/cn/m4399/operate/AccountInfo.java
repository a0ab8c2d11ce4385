/*
 * Immutable account values passed to the game. The no-argument constructor builds the empty
 * account, with blank strings and idcardState 0.
 */
package cn.m4399.operate;

/**
 * The account handed to the game: empty when no user is logged in.
 */
public class AccountInfo {
    public final String uid;
    public final String name;
    public final String accessToken;
    public final String state;
    public final int idcardState;

    public AccountInfo() {
        this("", "", "", "", 0);
    }

    public AccountInfo(String uid, String name, String accessToken, String state, int idcardState) {
        this.uid = uid;
        this.name = name;
        this.accessToken = accessToken;
        this.state = state;
        this.idcardState = idcardState;
    }

    public boolean isEmpty() {
        // Emptiness rests on uid alone: a null or blank uid means no user, whatever the other
        // fields hold.
        return uid == null || uid.isEmpty();
    }

    @Override
    public String toString() {
        // accessToken and idcardState are left out of this text.
        return "AccountInfo{uid='" + uid + "', name='" + name + "', state='" + state + "'}";
    }
}
