/*
 * Process-wide singleton holding the game's GameInfo and one Reporter. The Reporter updates the
 * session in AppContext2 first and only then tells the game's listener. Several accessor names
 * return the same instance or the same GameInfo. The session is never stored here; every access
 * fetches it from AppContext2.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;

/**
 * The game's side of the SDK: the {@link GameInfo} it started the SDK with, the session, and the
 * report of login and logout to the game.
 */
public class OperateEnv {
    private static final OperateEnv INSTANCE = new OperateEnv();

    /**
     * Null until setGameInfo is called; every GameInfo getter returns this same reference.
     */
    private GameInfo gameInfo;
    private final Reporter reporter = new Reporter();

    /** Tells the game about logins and logouts, through the listener it set. */
    public static class Reporter {
        public interface Listener {
            void onLogin(boolean switched, AccountInfo account);

            void onLogout(boolean relayed);
        }

        private Listener listener;

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void login(boolean switched, AccountInfo account) {
            // The session is updated before the listener runs, so a listener that reads the
            // session already sees the new account.
            AppContext2.get().session().setAccount(true, account);
            Logger.info("Login reported: %s, switched: %s", account, switched);
            // With no listener set, a report only updates the session and logs.
            if (listener != null) listener.onLogin(switched, account);
        }

        public void logout(boolean relayed) {
            // Logout stores an empty AccountInfo rather than null, so code that reads the session
            // after logout still gets an object.
            AppContext2.get().session().setAccount(false, new AccountInfo());
            Logger.info("Logout reported, relayed: %s", relayed);
            if (listener != null) listener.onLogout(relayed);
        }
    }

    /**
     * Three aliases for the one instance, which is built when the class loads.
     */
    public static OperateEnv get() { return INSTANCE; }
    public static OperateEnv getInstance() { return INSTANCE; }
    public static OperateEnv instance() { return INSTANCE; }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public GameInfo getGameInfo() { return gameInfo; }
    public GameInfo getConfig() { return gameInfo; }
    public GameInfo config() { return gameInfo; }
    public GameInfo getOptions() { return gameInfo; }
    public GameInfo options() { return gameInfo; }
    public GameInfo getSettings() { return gameInfo; }

    /**
     * Fetched from AppContext2 on each call, so it always reflects the current session there.
     */
    public AppContext2.Session getSession() { return AppContext2.get().session(); }

    public Reporter reporter() { return reporter; }

    /** Ends the session of the game's current account. */
    public void clear() {
        getSession().close();
    }

    /** The game-center app is too old for a page: asks the user to upgrade it from its homepage. */
    public void promptUpgrade(final Activity activity) {
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setMessage(Res.getStringId("m4399_ope_game_box_upgrade_prompt"));
        builder.setNegativeButton(Res.getStringId("m4399_action_cancel"), null);
        builder.setPositiveButton(Res.getStringId("m4399_pad_upgrade_now"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the prompt before starting the view intent, so the prompt is not left
                // on screen when the user comes back.
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/")));
            }
        });
        new AlertDialog2(activity, builder).show();
    }
}
