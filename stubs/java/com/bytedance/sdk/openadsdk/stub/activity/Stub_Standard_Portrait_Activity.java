// Stand-in for one of the Pangle ad SDK's placeholder activities (not served): an empty Activity.
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;

public class Stub_Standard_Portrait_Activity extends Activity {
}
