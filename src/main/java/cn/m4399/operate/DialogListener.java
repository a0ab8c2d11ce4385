/*
 * Callback for choosing among several accounts, given the server's message and the list of
 * candidates.
 */
package cn.m4399.operate;

import java.util.List;

/**
 * Called when the server finds several accounts for one phone, so the user picks one.
 */
public interface DialogListener {
    void onAccounts(String msg, List<Account> accounts);
}
