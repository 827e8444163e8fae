/*
 * Receives platform outcomes with one method per operation: init, login, pay, account change, exit
 * and logout. Each gets an int code and a Bundle of details.
 */
package com.peltetra.msdk.api.listener;

import android.os.Bundle;

public interface TgPlatFormListener {

    public void InitCallback(final int code, Bundle msg);

    public void LoginCallback(final int code, final Bundle msg);

    public void payCallback(final int code, final Bundle msg);

    public void ChangeAccountCallback(final int code, final Bundle msg);

    public void ExitCallback(final int code, final Bundle msg);

    public void LoginOutCallback(final int code, final Bundle msg);

}
