/*
 * Plays the game's background music and sound effects through one shared instance, and each play
 * method does nothing unless the player's music setting is on. Clips load lazily on first use.
 * Those built directly with Gdx.audio from internal files belong to this class and are released in
 * dispose. Those taken from LLK.assetManager must already be loaded there, since AssetManager.get
 * throws otherwise. Music objects carry the long or looping tracks and have stop or pause
 * partners, while Sound objects are short effects played and forgotten.
 */
package net.daltenia.llk.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.tools.Tools;

public class MusicController implements Disposable{
    private static MusicController instance;
    /**
     * Set in the same step as the instance, so it is non-null whenever an instance method runs;
     * every play method reads isOpenMusic from it.
     */
    private static Gamer player;

    /**
     * bgMusic, alarmSound, coin and win are built here from files; lottery, loop and fruitW come
     * from the asset manager.
     */
    private Music bgMusic, alarmSound,coin,win,lottery,loop,fruitW;
    private Sound soundButtonClick,soundLink,soundSelect,soundBomb,tama;

    private Sound betSound,moneyDownSound,runSound,fruitWinSound,fruitLoseSound,soundScreen,pSound2,pSound3,pSound5,pSound6;
    private MusicController() {

    }

    /**
     * Creates the instance and captures the Gamer on the first call; later calls return the same
     * object.
     */
    public static MusicController getController() {
        if (instance == null) {
            player = Gamer.getGamer();
            instance = new MusicController();
        }
        return instance;
    }


    /**
     * Built once, looping at volume 0.3; after stopBgMusic disposes it, the next call reloads it
     * from the file.
     */
    public void playBgMusic() {
        if (player.isOpenMusic()) {
            if (bgMusic == null) {
                bgMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/bg1.ogg"));
                bgMusic.setLooping(true);
                bgMusic.setVolume(0.3f);
            }
            bgMusic.play();
        }
    }

    /**
     * Repeated calls while the alarm is sounding do not restart it, because of the isPlaying
     * check; each fresh start resets the volume to full.
     */
    public void playAlarm() {
        if (player.isOpenMusic()) {
            if (alarmSound == null) {
                alarmSound = Gdx.audio.newMusic(Gdx.files.internal("audio/g_alarm.ogg"));
                alarmSound.setLooping(true); // 循环播放
            }
            if (!alarmSound.isPlaying()) {
                alarmSound.setVolume(1f);
                alarmSound.play();
            }
        }
    }

    /**
     * Pausing keeps the position, so a later playAlarm finds it not playing and resumes from
     * there.
     */
    public void pauseAlarm() {
        if (alarmSound != null) {
            alarmSound.pause();
        }
    }

    /**
     * Disposes and nulls the track to free the stream, unlike the other stop methods, which keep
     * their clip for reuse.
     */
    public void stopBgMusic() {
        if (bgMusic != null) {
            bgMusic.pause();
            bgMusic.stop();
            bgMusic.dispose();
            bgMusic = null;
        }
    }

    /**
     * Sound.play starts a new instance on every call, so rapid clicks overlap rather than cut each
     * other off.
     */
    public void playButtonClick() {
        if (player.isOpenMusic()) {
            if (soundButtonClick==null){
                soundButtonClick=Gdx.audio.newSound(Gdx.files.internal("audio/comm_btn.mp3"));
            }
            soundButtonClick.play(0.2f);
        }
    }

    public void playLink() {
        if (player.isOpenMusic()) {
            if (soundLink==null){
                soundLink=Gdx.audio.newSound(Gdx.files.internal("audio/link.mp3"));
            }
            soundLink.play(60);
        }
    }

    public void playSelect() {
        if (player.isOpenMusic()) {
            if (soundSelect==null){
                soundSelect=Gdx.audio.newSound(Gdx.files.internal("audio/select.mp3"));
            }
            soundSelect.play(60);
        }
    }

    /**
     * The Sound reference is cached after the first lookup; the asset itself stays owned by the
     * asset manager.
     */
    public void playBomb() {
        if (player.isOpenMusic()) {

            if (soundBomb==null){
                soundBomb=LLK.assetManager.get("audio/g_fire.ogg",Sound.class);
            }
            soundBomb.play(60);
        }
    }

    public void playScreen(){
        if (player.isOpenMusic()) {

            if (soundScreen==null){
                soundScreen=LLK.assetManager.get("audio/p1.mp3",Sound.class);
            }
            soundScreen.play(60);
        }
    }

    public void playP2(){
        if (player.isOpenMusic()) {

            if (pSound2==null){
                pSound2=LLK.assetManager.get("audio/p2.mp3",Sound.class);
            }
            pSound2.play(60);
        }
    }

    public void playP3(){
        if (player.isOpenMusic()) {

            if (pSound3==null){
                pSound3=LLK.assetManager.get("audio/p3.mp3",Sound.class);
            }
            pSound3.play(60);
        }
    }

    public void playP5(){
        if (player.isOpenMusic()) {

            if (pSound5==null){
                pSound5=LLK.assetManager.get("audio/p5.mp3",Sound.class);
            }
            pSound5.play(60);
        }
    }

    public void playP6(){
        if (player.isOpenMusic()) {

            if (pSound6==null){
                pSound6=LLK.assetManager.get("audio/p6.mp3",Sound.class);
            }
            pSound6.play(60);
        }
    }

    public void playTama() {
        if (player.isOpenMusic()) {

            if (tama==null){
                tama=LLK.assetManager.get("audio/tama1.mp3",Sound.class);
            }
            tama.play(0.5f);
        }
    }

    /**
     * Looked up on every call and not cached; k forms the file name, e.g. k "3" gives
     * "audio/game_face_3.ogg".
     */
    public void playFace(String k){
        if (player.isOpenMusic()) {
            Sound faceSound=LLK.assetManager.get("audio/game_face_"+k+".ogg",Sound.class);
            faceSound.play();
        }
    }

    /**
     * Picks a clip number from start and end via Tools.getRandomInt and keeps only the latest clip
     * in fruitW, so stopFruitW stops only the one started last.
     */
    public void playFruit(int start,int end) {
        if (player.isOpenMusic()) {
            int num=Tools.getRandomInt(start,end);
            fruitW=LLK.assetManager.get("fruit/w"+num+".ogg",Music.class);
            fruitW.play();
        }
    }

    public void stopFruitW(){
        if (fruitW!=null){
            fruitW.stop();
        }
    }

    /**
     * Fetched again on every call; stopLoop stops whichever clip the last call stored.
     */
    public void playLoop() {
        if (player.isOpenMusic()) {
            loop=LLK.assetManager.get("fruit/loop.ogg",Music.class);
            loop.setLooping(true);
            loop.play();
        }
    }

    public void stopLoop(){
        if (loop!=null){
            loop.stop();
        }
    }

    public void playLottery() {
        if (player.isOpenMusic()) {
            if (lottery == null) {
                lottery = LLK.assetManager.get("audio/play_bg.ogg", Music.class);
            }
            lottery.setLooping(true);
            lottery.play();
        }
    }

    /**
     * stop after pause rewinds the track, so the next playLottery starts from the beginning.
     */
    public void stopLottery() {
        if (lottery != null) {
            lottery.pause();
            lottery.stop();
        }
    }

    /**
     * Affects only a loaded bgMusic; a track recreated after stopBgMusic starts again at 0.3.
     */
    public void setVolume(float volume) {
        if (bgMusic != null) {
            bgMusic.setVolume(volume);
        }
    }

    public void playBetSound(){
        if (player.isOpenMusic()) {
            if (betSound==null){
                betSound=LLK.assetManager.get("fruit/s2.ogg",Sound.class);
            }
            betSound.play();
        }
    }

    public void playMoneyDownSound(){
        if (player.isOpenMusic()) {
            if (moneyDownSound==null){
                moneyDownSound=LLK.assetManager.get("fruit/downmoney.ogg",Sound.class);
            }
            moneyDownSound.play();
        }
    }

    public void playRunSound(){
        if (player.isOpenMusic()) {
            if (runSound==null){
                runSound=LLK.assetManager.get("fruit/run.mp3",Sound.class);
            }
            runSound.play();
        }
    }

    public void playFruitWinSound(){
        if (player.isOpenMusic()) {
            if (fruitWinSound==null){
                fruitWinSound=LLK.assetManager.get("fruit/win.mp3",Sound.class);
            }
            fruitWinSound.play();
        }
    }

    public void playFruitLoseSound(){
        if (player.isOpenMusic()) {
            if (fruitLoseSound==null){
                // The fruit machine's lose clip; the asset manager holds it as Music.
                fruitLoseSound=Gdx.audio.newSound(Gdx.files.internal("fruit/w1.ogg"));
            }
            fruitLoseSound.play();
        }
    }

    /**
     * Not looping; coinClose stops and rewinds it.
     */
    public void coinOpen() {
        if (player.isOpenMusic()) {
            if (coin==null){
                coin=Gdx.audio.newMusic(Gdx.files.internal("audio/g_addchip.ogg"));
            }
            coin.play();
        }
    }

    /**
     * Not looping, and stopped only in dispose.
     */
    public void winOpen(){
        if (player.isOpenMusic()) {
            if (win==null){
                win=Gdx.audio.newMusic(Gdx.files.internal("audio/win.ogg"));
            }
            win.play();
        }
    }

    public void coinClose(){
        if (coin!=null){
            coin.pause();
            coin.stop();
        }
    }

    /**
     * Releases bgMusic, the alarm, coin, win and the click, select, link and fruit lose sounds.
     * Assets obtained from LLK.assetManager are not disposed here.
     */
    @Override
    public void dispose() {
        if (bgMusic != null) {
            bgMusic.stop();
            bgMusic.dispose();
        }
        // Nulled, so a later playAlarm would build a fresh Music rather than touch the disposed
        // one.
        if (alarmSound != null) {
            alarmSound.stop();
            alarmSound.dispose();
            alarmSound = null;
        }
        if (coin!=null){
            coin.stop();
            coin.dispose();
        }
        if (win!=null){
            win.stop();
            win.dispose();
        }
        if (soundButtonClick!=null){
            soundButtonClick.stop();
            soundButtonClick.dispose();
        }
        if (soundSelect!=null){
            soundSelect.stop();
            soundSelect.dispose();
        }
        if (soundLink!=null){
            soundLink.stop();
            soundLink.dispose();
        }
        if (fruitLoseSound!=null){
            fruitLoseSound.stop();
            fruitLoseSound.dispose();
            fruitLoseSound = null;
        }
    }
}
