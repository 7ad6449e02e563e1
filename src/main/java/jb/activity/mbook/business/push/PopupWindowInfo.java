/*
 * A plain bean with a getter and setter for each field and no logic; values are stored as given,
 * with no checks.
 */
package jb.activity.mbook.business.push;

/**
 * A pushed popup: an image and two buttons, each with its text and action. show 0 means it has not
 * been shown yet.
 */
public class PopupWindowInfo {

    private int popid;
    /**
     * An unset int reads 0, so a new object counts as not yet shown until setShow is called.
     */
    private int show;
    /**
     * Texts, actions and the image source stay null until set; the class never checks or parses an
     * action.
     */
    private String leftText;
    private String rightText;
    private String leftAction;
    private String rightAction;
    private String imageSrc;
    private String imageAction;

    public int getPopid() {
        return popid;
    }

    public void setPopid(int popid) {
        this.popid = popid;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getLeftAction() {
        return leftAction;
    }

    public void setLeftAction(String leftAction) {
        this.leftAction = leftAction;
    }

    public String getRightAction() {
        return rightAction;
    }

    public void setRightAction(String rightAction) {
        this.rightAction = rightAction;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getImageAction() {
        return imageAction;
    }

    public void setImageAction(String imageAction) {
        this.imageAction = imageAction;
    }
}
