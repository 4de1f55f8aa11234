// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. The library's static entry points.
package com.ralrozo.an.libigtworld2d;

public class libigtworld2d {
    /** width x height: the screen in device pixels, used only for IGTWorld2D.getDrawScaleY. */
    public static IGTWorld2D CreateIGTWorld2D(int width, int height) {
        return new IGTWorld2D(width, height);
    }

    /** The world stops stepping and lets go of its bodies. */
    public static void DestroyIGTWorld2D(IGTWorld2D world) {
        world.destroy();
    }

    /**
     * The body's game info: the one it already has, or a new one of the type, attached to it (a StaObj for
     * IGT2D_FMGI_TYPE_STAOBJ, a DynObj otherwise).
     */
    public static IGT2D_FMGameInfo CreateFMGI(IGT2D_FMGI_TYPE type, IGT2D_Body body) {
        if (body.getGameInfo() instanceof IGT2D_FMGameInfo) {
            return (IGT2D_FMGameInfo) body.getGameInfo();
        }
        IGT2D_FMGameInfo info = type == IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_STAOBJ
                ? new IGT2D_FMGI_StaObj(body) : new IGT2D_FMGI_DynObj(body);
        body.attachGameInfo(info);
        return info;
    }
}
