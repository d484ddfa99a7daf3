// Stand-in for the Facebook Android SDK's DialogError (com.facebook.android): the error a dialog
// listener can be given. The stand-in dialogs never fail, so none is made.
package com.facebook.android;

public class DialogError extends Throwable {
}
