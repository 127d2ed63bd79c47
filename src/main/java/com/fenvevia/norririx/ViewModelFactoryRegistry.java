package com.fenvevia.norririx;

import androidx.room.x_2;

import java.util.Collections;
import java.util.Map;

import t4.c_2;

/**
 * Maps view-model keys to the nine ConnectParams providers filled in by
 * ViewModelComponentBuilderImpl.
 */
public final class ViewModelFactoryRegistry extends ViewModelFactoriesBase {
    public ConnectParams provider0;
    public ConnectParams provider1;
    public ConnectParams provider2;
    public ConnectParams provider3;
    public ConnectParams provider4;
    public ConnectParams provider5;
    public ConnectParams provider6;
    public ConnectParams provider7;
    public ConnectParams provider8;

    @Override
    public final Map getHiltViewModelMap() {
        // The map is rebuilt on every call. Each key string is paired with exactly one provider
        // field, and the pairs must stay aligned with the indices set at build time.
        x_2 builder = new x_2(1);
        Map entries = builder.a;
        entries.put("k3.N0", provider0);
        entries.put("l3.i", provider1);
        entries.put("m3.T", provider2);
        entries.put("o3.j0", provider3);
        entries.put("s3.d", provider4);
        entries.put("t3.C0", provider5);
        entries.put("v3.C", provider6);
        entries.put("w3.v", provider7);
        entries.put("x3.j", provider8);
        // Nine entries were just added, so this takes the unmodifiable-view branch. Callers cannot
        // add or remove keys.
        Map map = entries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(entries);
        return new c_2(map);
    }

    @Override
    public final Map getHiltViewModelAssistedMap() {
        // No keys are registered for assisted creation.
        return java.util.Collections.emptyMap();
    }
}
