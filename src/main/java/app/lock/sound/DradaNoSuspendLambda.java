package app.lock.sound;

import R4.z_2;

import v4.o_2;

public final class DradaNoSuspendLambda extends B4.i_2 implements I4.e_2 {
    public final DradaNoController host;
    public final SoundFilePlayer request;

    public DradaNoSuspendLambda(DradaNoController host, SoundFilePlayer request, z4.c_2 continuation) {
        super(2, continuation);
        this.host = host;
        this.request = request;
    }

    @Override
    public final z4.c_2 h(Object value, z4.c_2 continuation) {
        return new DradaNoSuspendLambda(host, request, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A fresh instance is built on every call, so host and request are the only state that
        // carries between calls.
        DradaNoSuspendLambda lambda = (DradaNoSuspendLambda) h((z_2) scope, (z4.c_2) continuation);
        o_2 unit = o_2.a;
        lambda.m(unit);
        return unit;
    }

    @Override
    public final Object m(Object result) {
        Y3.a_2.F0(result);
        DradaNoController c = host;
        SoundFilePlayer soundFile = request;
        // Playback is left entirely to the host's player, with the stored request.
        c.player.play(soundFile);
        return o_2.a;
    }
}
