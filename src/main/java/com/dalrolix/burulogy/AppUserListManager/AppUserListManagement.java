/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.dalrolix.burulogy.AppUserListManager;

public class AppUserListManagement {
}
