package com.dordara.entity.user;

/**
 * A row of the recommended author list; it reads the account fields of UserAccount.
 */
public class ItemForUserList extends UserAccount {
}
