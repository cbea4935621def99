package br.com.alvonia.pinpad;

import java.nio.charset.Charset;

public class GPPCallbacks
{

    public GPPCallbacks(GPPNative pPN){
        // Native code reaches DspCallback and MenuCallback on this object by name and parameter
        // types, so keep both unchanged.
        pPN.RegisterEventFunction(this);
    }

    // Invoked from native code when the pinpad raises a display event
    @SuppressWarnings("unused")
    private long DspCallback(int palID, int Operacao, byte[] buffer)
    {
        new String(buffer, Charset.forName("UTF-8"));
        return 0;
    }

    // Invoked from native code when the pinpad requests a menu selection
    @SuppressWarnings("unused")
    private long MenuCallback(int palID,int currentMenu, byte[] buffer, int[] selectedItem, byte[] cancelMenu)
    {
        new String(buffer, Charset.forName("UTF-8"));
        // These writes go into the caller's arrays, so each array needs at least one element.
        selectedItem[0] = 1;
        cancelMenu[0] = 1;
        return 0;
    }

}
