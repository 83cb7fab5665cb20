/*
 * When a track finishes, tells the MusicBank it was built with to play and remove the first
 * playlist entry. It does nothing if the playlist is empty.
 */
package com.lanlaLin.audio;

import com.badlogic.gdx.audio.Music;

public class MusicOnCompletionListener implements Music.OnCompletionListener {
    MusicBank.MusicName name;
    boolean looping;
    MusicBank bank;

    public MusicOnCompletionListener(MusicBank.MusicName name, boolean looping, MusicBank bank) {
        this.name = name;
        this.looping = looping;
        this.bank = bank;
    }

    @Override
    public void onCompletion(Music music) {
        bank.playNextSong();
    }
}
