// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. Game info bound to one body, made by libigtworld2d.CreateFMGI.
package com.ralrozo.an.libigtworld2d;

public class IGT2D_FMGameInfo extends IGT2D_GameInfo {
    final IGT2D_Body body;

    IGT2D_FMGameInfo(IGT2D_Body body) {
        this.body = body;
    }
}
