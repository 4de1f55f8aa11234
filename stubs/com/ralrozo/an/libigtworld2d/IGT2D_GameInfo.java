// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. The images and impact sounds attached to a body.
package com.ralrozo.an.libigtworld2d;

import java.util.ArrayList;

public class IGT2D_GameInfo {
    private static final IGT2DImgInfo NO_IMAGE = new IGT2DImgInfo();

    final ArrayList<IGT2DImgInfo> images = new ArrayList<IGT2DImgInfo>();
    final ArrayList<Integer> sounds = new ArrayList<Integer>();
    private int soundTurn;

    /** width, height (design pixels) and the frame grid cols x rows describe the image for the game. */
    public void addImage(int imgId, IGT2D_IMAGE_TYPE type, int width, int height, int cols, int rows) {
        IGT2DImgInfo img = new IGT2DImgInfo();
        img.imgId = imgId;
        images.add(img);
    }

    public void addSound(int soundId) {
        sounds.add(soundId);
    }

    /** The first image; never null: without images it answers image id 0. */
    public IGT2DImgInfo getImageArray() {
        return images.isEmpty() ? NO_IMAGE : images.get(0);
    }

    /** The added sounds take turns, one per impact. */
    int nextSound() {
        return sounds.get(soundTurn++ % sounds.size());
    }
}
