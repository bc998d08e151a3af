/*
 * Serializable wrapper whose one field, account, holds an AccountDTO; the no-arg constructor
 * leaves it null, and the other stores the given reference without a check.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.dto.AccountDTO;

import java.io.Serializable;

/**
 * Holds one new account as the payload.
 */
public class AccountRequest implements Serializable {

    private AccountDTO account;

    public AccountRequest() {
    }

    public AccountRequest(AccountDTO account) {
        this.account = account;
    }

    public AccountDTO getAccount() {
        return account;
    }

    public void setAccount(AccountDTO account) {
        this.account = account;
    }
}
