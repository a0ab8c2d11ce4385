/*
 * Keeps a comma-separated list of recent account ids in the "history_accounts" store, newest first
 * and capped at five ids; saveAccount rewrites the list and getAccounts returns the stored string,
 * with "" as the default.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.KeyValueStore;

class AccountHistory {

    static void saveAccount(String uid) {
        KeyValueStore db = KeyValueStore.open("history_accounts");

        String accounts = db.getString("accounts", "");
        if (accounts == null) {
            db.put("accounts", uid);
        } else {
            String[] historyAccounts = accounts.split(",");
            // Putting uid first and skipping its older copy moves a reused account to the front,
            // so history "b,a,c" saved with uid "a" becomes "a,b,c".
            StringBuilder builder = new StringBuilder(uid);
            int count = 0;
            for (String id : historyAccounts) {
                // Keeps at most four older entries; the empty entry of an empty history is skipped.
                if (!uid.equals(id) && !id.isEmpty() && count < 4) {
                    builder.append(",");
                    builder.append(id);
                    count++;
                }
            }
            db.put("accounts", builder.toString());
            db.apply();
        }
    }

    static String getAccounts() {
        KeyValueStore db = KeyValueStore.open("history_accounts");
        return db.getString("accounts", "");
    }
}
