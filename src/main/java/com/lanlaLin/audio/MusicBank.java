package com.lanlaLin.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads, plays and queues music tracks through its own asset manager, one playlist at a time.
 */
public class MusicBank {

    /*
     * Additional MusicName enums that tell where each song is found at its location
     * To add more songs to the GameSession, put them in the enum below.
     * */
    public enum MusicName{
        //Game Music
        GAMEPLAY("audio/mihai v3.mp3"),

        //Menu Music
        MENUMUSIC("audio/menu song.mp3");

        public String fileName;

        private MusicName(String file){
            this.fileName = file;
        }
    }

    //********************************************************************************************
    //Member Variables

    //Current internal values
    private boolean enabled;
    private float volume;

    private boolean musicPlaying;
    private ArrayList<PlaylistEntry> playList;

    private AssetManager assets;

    private HashMap<MusicName, Music> songs;
    private HashMap<MusicName, String> waitingFilePaths;
    private HashMap<MusicName, String> loadedFilePaths;

    //********************************************************************************************
    //Functions
    public MusicBank(){
        playList = new ArrayList<PlaylistEntry>();

        enabled = true;
        musicPlaying = false;
        assets = new AssetManager();
        volume = VolumeSetting.MEDIUM.getVolume();
        songs = new HashMap<MusicName, Music>();
        waitingFilePaths = new HashMap<MusicName, String>();
        loadedFilePaths = new HashMap<MusicName, String>();
    }

    public void setEnabled(boolean enable){
        enabled = enable;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public VolumeSetting getVolumeSetting(){
        if(!enabled) return VolumeSetting.OFF;

        // Volumes below 0.001 count as OFF even while enabled.
        if(volume < .001f) return VolumeSetting.OFF;

        // Volumes between levels round down, e.g. a value between MEDIUM and HIGH reports MEDIUM.
        if(volume < VolumeSetting.MEDIUM.getVolume()) return VolumeSetting.LOW;

        if(volume < VolumeSetting.HIGH.getVolume()) return VolumeSetting.MEDIUM;

        return VolumeSetting.HIGH;
    }

    public void setVolumeSetting(VolumeSetting setting){
        // OFF disables playback but still stores OFF's volume, so re-enabling with setEnabled
        // keeps that volume.
        if(setting == VolumeSetting.OFF) enabled = false;
        else enabled = true;

        volume = setting.getVolume();
    }

    /**
     * Get the internal volume of the music
     * */
    public float getVolume(){
        return volume;
    }

    /**
     * Change the internal volume of the music
     * */
    public void setVolume(float v){
        // Clamped to 0..1, e.g. 1.5 becomes 1; this does not change a track that is already
        // playing.
        volume = MathUtils.clamp(v, 0f, 1f);
    }

    /**
     * Is music played right now?
     * */
    public boolean isMusicPlaying(){
        return musicPlaying;
    }

    /**
     * Tell the bank that a file should be loaded
     *
     * @param name Name of the asset, to find it again later
     * */
    public void addToLoadList(MusicName name){
        // Each name maps to a fixed file, so queueing the same name twice has no effect.
        if(!waitingFilePaths.containsKey(name)){
            waitingFilePaths.put(name, name.fileName);
        }
    }

    /**
     * Is any music track playing right now?
     * */
    public boolean isPlaying(){
        for(Music m : songs.values()){
            if(m.isPlaying()){
                return true;
            }
        }

        return false;
    }

    /**
     * Actually load all the music assets told to be loaded in the bank
     * Once they are loaded, the bank can give out music
     *
     * @return whether the loading of the assets has finished
     * */
    public boolean load(){
        //Say that the bank wants all files to be loaded
        for(String s : waitingFilePaths.values()){
            // Queued only once, though load is called until update reports done: each repeated
            // queue adds a reference that the one unload in unloadAssets would not release.
            if(!assets.contains(s)) assets.load(s, Music.class);
        }

        //Then try to load all those files
        if(assets.update()){
            //Once they actually are loaded
            for(MusicName name : waitingFilePaths.keySet()){
                //Put them in the song array for use
                songs.put(name, assets.get(waitingFilePaths.get(name), com.badlogic.gdx.audio.Music.class));
            }

            //And then, move them from the waiting to the loaded load list
            //And clear the waiting list
            loadedFilePaths.putAll(waitingFilePaths);
            // Kept until update finishes, so a false return leaves the queue for the next call.
            waitingFilePaths.clear();

            return true;
        }

        return false;
    }

    /**
     * Load a specific music track, blocking until it is done
     *
     * @param name Music Name to load
     *
     * @return whether the music was loaded
     * */
    public boolean loadMusic(MusicName name) {
        assets.load(name.fileName, Music.class);
        // Blocks until every file queued in the manager is loaded, including any added by
        // addToLoadList.
        assets.finishLoading();

        //Remember the file so it can be unloaded later
        loadedFilePaths.put(name, name.fileName);

        Music m = assets.get(name.fileName, Music.class);
        songs.put(name, m);
        return m != null;
    }

    /**
     * Starts playing the next song in the queue, if any
     * */
    public void playNextSong() {
        // The first entry is played and then removed, so the playlist runs in the order songs were
        // queued.
        if(playList.size() > 0){
            PlaylistEntry n = playList.get(0);
            playMusic(n.name, n.loops);
            playList.remove(0);
        }
    }

    /**
     * Place a song in the playlist as one to follow
     *
     * @param name the music to queue
     * @param loops if it should be looped
     * */
    public void queueSong(MusicName name, boolean loops){
        playList.add(new PlaylistEntry(name, loops));
    }

    /**
     * Start playing some music
     *
     * @param name the music to play
     * @param looping set to loop the music or not.
     * */
    public void playMusic(MusicName name, boolean looping){
        // When disabled the request is dropped, not saved for later.
        if(enabled){
            Music music = songs.get(name);

            //if music is already playing, stop all other music.
            if(musicPlaying){
                for(MusicName n : songs.keySet()){
                    if(n != name) songs.get(n).stop();
                }
            }

            // The listener is replaced on each play, so only the latest settings apply to this
            // track.
            music.setOnCompletionListener(new MusicOnCompletionListener(name, looping, this));

            music.setVolume(volume);
            // A looping track never completes, so the playlist does not advance past it.
            music.setLooping(looping);
            music.play();
            musicPlaying = true;
        }
    }

    /**
     * Stop the currently playing music
     * */
    public void stopMusic(){
        // musicPlaying stays true after stopping; only unloadAssets resets it.
        if(musicPlaying){
            for(Music m : songs.values()){
                m.stop();
            }
        }
    }

    /**
     * Pauses the music.
     * */
    public void pause(){
        if(musicPlaying){
            for(Music m : songs.values()){
                if(m.isPlaying()) m.pause();
            }
        }
    }

    /**
     * Empty the Music bank's music. Reduces memory usage.
     * */
    public void unloadAssets() {
        for(Music m : songs.values()){
            // Stopped before unloading so no track is playing while its file is freed.
            if(m != null) m.stop();
        }

        songs.clear();

        for(String s : loadedFilePaths.values()){
            assets.unload(s);
        }

        loadedFilePaths.clear();
        waitingFilePaths.clear();

        musicPlaying = false;
    }

    private class PlaylistEntry{
        public MusicName name;
        public boolean loops;

        public PlaylistEntry(MusicName name, boolean loops) {
            this.name = name;
            this.loops = loops;
        }
    }
}
