// Stand-in for the Facebook Android SDK's FacebookError (com.facebook.android): the error a dialog
// listener can be given. The stand-in dialogs never fail, so none is made.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
