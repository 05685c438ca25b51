// Stand-in for Google's User Messaging Platform (consent SDK): debug settings, used only as a type.
package com.google.android.ump;

public class ConsentDebugSettings {
}
