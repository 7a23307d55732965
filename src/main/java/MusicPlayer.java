/*
 * Plays the /bj.mid MIDI resource as background music through one Player created in the
 * constructor. startMusic loops it without end, stopMusic halts it only while it is playing, and
 * closePlayer releases it, so closing belongs last.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 游戏背景音乐类
 */

public class MusicPlayer {
    GameMidlet midlet;
    Player player;
    DataInputStream musicStream;
     boolean paused = false;
    public MusicPlayer (GameMidlet midlet) {
        this.midlet = midlet;
        String type = "audio/midi";
	String fileName = "/bj.mid";
	DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(fileName));
         try {
     	   // If creation fails, player stays null; stopMusic checks for that before touching it.
     	   player = Manager.createPlayer(stream, type);
         } catch (MediaException e) {
           System.out.println("加载声音文件失败");
           e.printStackTrace();
         }catch (IOException e1) {
         }
    }
    //停止音乐
    public void stopMusic() {
         try {
              // Stopping is attempted only in the STARTED state, so a stopped or never-loaded
              // player is left alone.
              if(player != null && player.getState()==Player.STARTED)
                   player.stop();              
         }catch (Exception e) {
                        System.out.println("stop all of player  error");
         }  
         
    }
    
    //关闭音乐
    public void closePlayer() {
         try {
              player.close();
         }catch (Exception e) {
                        System.out.println("close all of player  error");
         }  
         
    }
    //播放音乐
    public void startMusic() {
        try {
              // A loop count of -1 repeats the tune indefinitely, and it has to be set before
              // start.
              player.setLoopCount(-1);
              player.start();
        } catch (Exception e) { 
   	}
          
    }
}
