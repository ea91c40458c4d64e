/*
 * Plays music through MIDP Player objects held in a per-instance playlist addressed by position,
 * and short effects through one static Android SoundPool addressed by asset file name. Music plays
 * only while the static bMusicOn is set, and effects only while bSoundsOn is set. Both flags are
 * shared by all instances, and the setters only change a flag without stopping anything already
 * playing. LoadPlayList must run before Play can sound anything, while playSfx loads an effect on
 * first use if LoadSfxList has not already done so.
 */
package sk.minotra.solitairegold2.fx;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class SoundManager
{
    public static boolean bMusicOn = true;
    public static boolean bSoundsOn = true;

    static HashMap<String, Integer> mapSfxIds = new HashMap<String, Integer>();
    /**
     * One pool for the whole process: at most 10 effect streams at once on the music audio stream,
     * with sample-rate quality 0.
     */
    static SoundPool pSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

    private Player[] apPlayers = null;
    private boolean[] abPaused = null;

    public void LoadPlayList(String[] asSoundFiles)
    {
        // The old array is dropped and a collection requested before the new players are created,
        // so the previous set can be reclaimed first.
        apPlayers = null;
        System.gc();

        apPlayers = new Player[asSoundFiles.length];
        abPaused = new boolean[asSoundFiles.length];

        for (int i = 0; i < asSoundFiles.length; i++)
        {
            abPaused[i] = false;
            // Only names ending in mid or mp3 get a player. Any other entry, or one whose player
            // creation throws, stays null, and Play skips it.
            if ((asSoundFiles[i].endsWith("mid")) || (asSoundFiles[i].endsWith("mp3")))
            {
                try
                {
                    apPlayers[i] = Manager.createPlayer(asSoundFiles[i]);
                }
                catch (IOException e)
                {
                    apPlayers[i] = null;
                    e.printStackTrace();
                }
                catch (MediaException e)
                {
                    apPlayers[i] = null;
                    e.printStackTrace();
                }
            }
        }
    }

    public void Stop()
    {
        if(apPlayers != null)
        {
            for (int i = 0; i < apPlayers.length; i++)
            {
                // Players not in the STARTED state are left alone, so stopping twice or stopping
                // empty slots has no effect.
                if ((apPlayers[i] != null) && (apPlayers[i].getState() == Player.STARTED))
                {
                    try
                    {
                        apPlayers[i].stop();
                    }
                    catch (MediaException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void pauseAll()
    {
        if(apPlayers != null)
        {
            for (int i = 0; i < apPlayers.length; i++)
            {
                if ((apPlayers[i] != null) && (apPlayers[i].getState() == Player.STARTED))
                {
                    // Records which players were running when paused; Play clears the mark, and
                    // Stop never sets it.
                    abPaused[i] = true;
                    try
                    {
                        apPlayers[i].stop();
                    }
                    catch (MediaException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // methods to turn sounds and music on/off
    public boolean IsSoundOn()
    {
        return bSoundsOn;
    }

    public boolean IsMusicOn()
    {
        return bMusicOn;
    }

    public void SetSoundOn(boolean bSoundOn)
    {
        bSoundsOn = bSoundOn;
    }
    public void SetMusicOn(boolean bOn)
    {
        bMusicOn = bOn;
    }

    /**
     * iSoundID must be a valid playlist index, because the lookup sits outside the try. Returns
     * true when music is off or the slot has no player, and false only when preparing or starting
     * the player throws.
     */
    public boolean Play(int iSoundID, int iLoops)
    {
        boolean bRes = true;
        if (bMusicOn && apPlayers != null)
        {
            if (apPlayers[iSoundID] != null)
            {
                try
                {
                    // Prefetched first, since a new player takes no media time. Rewind so every
                    // Play starts from the beginning, including after pauseAll.
                    apPlayers[iSoundID].prefetch();
                    apPlayers[iSoundID].setMediaTime(0);
                    apPlayers[iSoundID].setLoopCount(iLoops);

                    apPlayers[iSoundID].start();
                    abPaused[iSoundID] = false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    bRes = false;
                }
            }
        }

        return bRes;
    }

// -------------------------------------------------------------------------------------------

    public static void LoadSfxList(String[] asSoundFiles)
    {
        // Clears only the name-to-ID map; sounds already loaded into the pool stay there.
        mapSfxIds.clear();

        for (int i = 0; i < asSoundFiles.length; i++)
        {
            try
            {
                AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd(asSoundFiles[i]);
                // Loaded with priority 1. A file that fails to open or load is skipped here, and
                // playSfx tries it again on demand.
                Integer pID = pSoundPool.load(pAFD, 1);
                mapSfxIds.put(asSoundFiles[i], pID);
                pAFD.close();
            }
            catch(Exception e) {e.printStackTrace(); }
        }
    }

    public static void playSfx(String strFileName)
    {
        playSfx(strFileName, 1.0f);
    }

    public static void playSfx(String strFileName, float fRate)
    {
        if(bSoundsOn)
        {
            Integer pID = null;
            // A name not yet mapped is loaded now and remembered. If loading throws, nothing is
            // stored, so the next call tries again.
            if(mapSfxIds.containsKey(strFileName))
                pID = mapSfxIds.get(strFileName);
            else
            {
                try
                {
                    AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd(strFileName);
                    pID = pSoundPool.load(pAFD, 1);
                    mapSfxIds.put(strFileName, pID);
                    pAFD.close();
                }
                catch(Exception e) {e.printStackTrace(); }
            }

            // the sound could not be loaded
            if (pID == null)
                return;

            // Full volume on both channels, priority 1, loop 0 (plays once), at fRate times normal
            // speed; the one-argument overload passes 1.0.
            pSoundPool.play(pID, 1.0f, 1.0f, 1, 0, fRate);
        }
    }
}
