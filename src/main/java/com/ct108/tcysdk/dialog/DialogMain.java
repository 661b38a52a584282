/*
 * Dialog type that adds nothing to DialogBase.
 */
package com.ct108.tcysdk.dialog;

import com.ct108.tcysdk.dialog.base.DialogBase;

public class DialogMain extends DialogBase {
}
