// Stand-in for IGP, Gameloft's in-game advertising service ("more games"), which this project cannot
// reach: it is never available, so the menus leave its items out, and every other call does nothing.

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

class IGP {

    static String[] AvailableLanguages = new String[0];

    static void initialize(MIDlet midlet, Canvas canvas, int width, int height) {
    }

    static boolean IsAvailable() {
        return false;
    }

    static boolean isZVipAvailable() {
        return false;
    }

    static int getMenuEntry() {
        return -1;
    }

    static void enterIGP(String unused, int language) {
    }

    static void enterZVIP() {
    }

    /** Answers that the service has been left. */
    static boolean update(int action) {
        return true;
    }

    static void paint(Graphics g) {
    }

    static int getCurrentState() {
        return 0;
    }

    static void notifyInterruption(boolean interrupted) {
    }

    static void drawNewArrow(Graphics g, Image image, int x, int y, int anchor) {
    }
}
