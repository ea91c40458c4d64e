/** The app's screens are drawn for real, so every test here runs in Robolectric's native graphics mode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package sk.minotra.solitairegold2;

import org.robolectric.annotation.GraphicsMode;
