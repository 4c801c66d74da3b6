/*
 * Stand-in for the handset maker's canvas class, which no registry serves. It is a plain
 * javax.microedition.lcdui.game.GameCanvas with the constructor that GameScreen calls, so that the
 * game runs on any MIDP 2.0 phone or emulator; it adds nothing of the handset's own.
 */
package com.alcatelonetouchx;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class JavaMagicGameCanvas extends GameCanvas {

    protected JavaMagicGameCanvas(boolean suppressKeyEvents) {
        super(suppressKeyEvents);
    }
}
