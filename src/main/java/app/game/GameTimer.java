/*
 * Keeps a shared clock in seconds and a list of named countdown timers, and tracks days played, a
 * 28-day cycle and time spent offline. updateAll reads the clock once into currentTime and ticks
 * every registered timer against that value. baseTime anchors elapsedSinceRest, which drives
 * periodic stamina recovery. save and load write and read these statics plus each timer's name,
 * duration, start and end. On load, the time since saving is added to offlineSeconds, which
 * recoverStamina converts into stamina and experience.
 */
package app.game;

import android.os.SystemClock;

import com.jalnetor.game.JalneTorGame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GameTimer {
    public int endTime;
    /**
     * Shared by every timer; it is refreshed by start and by updateAll.
     */
    public static int currentTime;
    public int duration;
    public static long lastDay;
    public static int baseTime;//elapsedSinceRest = now - baseTime
    public static int offlineSeconds;
    public static int dayIndex;//1-28
    public static int dayCount;
    /**
     * Starts at -1, which no day of the month equals, so the first checkDay always counts a new
     * day.
     */
    public static int lastSavedDay = -1;
	public int startTime;
	public int remainingSeconds;
	public boolean finished;
	public String name;
	public boolean paused;
	// set when the stage is won before its time runs out (Stage.checkTriggers, finishStage)
	public boolean forceWin;
	public static boolean enabled ;
	public static boolean recovered;
    public static int lastRecoveredIndex;
    public static  int elapsedSinceRest;
    /**
     * Only timers in this list are ticked by updateAll and saved; neither constructor adds to it.
     */
    public static ArrayList<GameTimer> timers=new ArrayList<>();
	public GameTimer(){
		
	}
    public GameTimer(String name,int duration) {
    	this.name=name;
        start(duration);
    }

    public void start(int duration) {
        // start also refreshes the shared clock, so other timers read the new value.
        currentTime = GameTimer.currentSeconds();
        this.duration = duration;
        endTime = currentTime +  this.duration;
        finished = false;
        this.startTime = currentTime;  
        paused=false;
    }

    public static void updateBaseTime() {
       baseTime= currentSeconds();
    }
    
    public static void updateAll(){
         currentTime=currentSeconds();
    	for(Object oo:timers){
    		GameTimer t=(GameTimer)oo;
    		t.tick();
    	}
    }

    public void tick() {
    	if(paused)return;
        // finished is only ever set true here, and only start clears it.
        if(currentTime>=endTime){
        	finished=true;
        }
        remainingSeconds=(endTime-currentTime<0?0:endTime-currentTime);
        // Time left can exceed duration only when the clock reads earlier than the start, as with
        // a loaded timer saved under a larger clock reading. In that case the timer restarts at
        // its full duration.
        if(getTimeLeft()>duration){
        	this.start(duration);
    	}
    }

    public int getTimeLeft() {
      return endTime -  currentTime;
    }
    
    public int getDuration(){
    	return duration;
    }
    public int getElapsedTime(){
    	return duration-remainingSeconds;
    }
    public int getRemainingTime(){
    	return duration-this.getElapsedTime();
    }
    public String getElapsedText(){
    	return formatTime(getElapsedTime());
    }
    public String getRemainingText(){
    	return formatTime(remainingSeconds);
    }
    /**
     * For 93784 seconds the parts are 26 h, 3 m and 4 s, giving a day count of 1 with its suffix
     * followed by "02:03:04". Below one hour neither days nor hours appear and minutes are not
     * padded, so 125 gives "2:05".
     */
    public static String formatTime(int timel) {
        StringBuffer sb = new StringBuffer();
        int h=(int) (timel/60/60);
        int m=(int) (timel/60%60);
        int s=(int) (timel%60);
        int tmp=h/24;
        if(tmp>0){
        	sb.append(tmp);
        	sb.append("天");
        }
        if(h>0){
        	tmp=h%24;  
        	if(tmp<10){
        		sb.append("0");
        	}
        	sb.append(tmp);
        	sb.append(":");  
        }
        if(m<10&&h>0){
        	sb.append("0");
        }
        sb.append(m);
        sb.append(":");
        if(s<10){
        	sb.append("0");
        }
        sb.append(s);
        return sb.toString();
    }
 
    
    /**
     * Current time in seconds; never negative.
     */
    public static int currentSeconds() {
        // SystemClock.elapsedRealtime counts from boot, so on Android the value restarts near 0
        // after a reboot; other platforms use wall-clock seconds.
        long now = JalneTorGame.isAndroid() ? SystemClock.elapsedRealtime() / 1000 :System.currentTimeMillis()/1000;    
        int res=(int) now;
        if(res<0)res=60;
        return res;
    }

    public static void refreshDay() {
        // lastDay holds the day of the month, 1 to 31, and is read only when GameWorld.lastSlot is
        // -1.
        if (GameWorld.lastSlot == -1)
            lastDay = Long.valueOf(new SimpleDateFormat("dd").format(new Date()).toString());
        GameWorld.delayTimer.reset(GameWorld.getCachedValue(GameWorld.keyCache.get()));
    }

    public static long getLastDay() {
        return lastDay;
    }
    
    

    public static void onNewDay(long currentDay) {
    	 lastSavedDay = (int) currentDay;
         dayCount++;
         // dayIndex runs from 1 to 28; stepping past 28 wraps to 1 and resets growth missions, and
         // rebasing baseTime restarts elapsedSinceRest.
         if (++dayIndex > 28) {
             dayIndex = 1;
             Mission.resetGrowth();
         }
         updateBaseTime();
         GameWorld.flushActions();
    }

    public static void checkDay() {
        long currentDay = getLastDay();
        // Only day-of-month numbers are compared, not full dates.
        if (currentDay!=lastSavedDay) {
            onNewDay(currentDay);
        }
        updateElapsedSinceRest();
    }

    public static void recoverStamina() {
        if (!recovered) {
            // One stamina point is granted per full timeLimit period offline, stopping at
            // timeCounter: with timeLimit 300 and 1000 seconds offline, times is 3, so at most 3
            // points.
            if ( offlineSeconds > CommandRunner.timeLimit) {
                recovered = true;
                int times = offlineSeconds / CommandRunner.timeLimit;
                int addedStamina = 0;
                for (int i = 0; i < times; i++) {
                	if(GameWorld.comboCounter.get()<GameWorld.timeCounter.get()){
                        GameWorld.comboCounter.addValue(1);
                        addedStamina++;
                	}             
                }
                if(addedStamina>0){
                	Panel2.showNamed("已恢复{0"+addedStamina+"}点体力!");
                }          
            }
            // Experience is granted even when the offline time is too short for stamina, and
            // offlineSeconds is then cleared so it is not counted twice.
            grantOfflineExp();
            offlineSeconds = 0;
        }
    }

    public static void grantOfflineExp() {
        // Offline time is capped at 5 hours when hitCounter is positive, else at 2 hours, and
        // counted in 150-second units: 3 hours with hitCounter 0 caps to 7200 seconds, which is 48
        // units.
        int max = GameWorld.hitCounter.get() > 0 ? 5 * 60 * 60 : 2 * 60 * 60;
        int offlineTime = offlineSeconds > max ? max : offlineSeconds;
        int count = offlineTime / 150;
        if (count > 0) {
            int exp = (int) GameWorld.percentOf(Experience.currentExp(), count);
            if (exp > 0) {
                // The extra amount is hitCounter times the base amount, and both go into
                // spawnTimer.
                int expPremium = GameWorld.hitCounter.get() * exp;
                Panel2.showNamed( "获得离线经验" + exp + (expPremium > 0 ? "至尊" + expPremium : ""));
                GameWorld.spawnTimer.addValue(exp+ expPremium);
            }
        }
    }

    public static void grantDailyBonus() {
    	// Fires on each multiple of timeLimit. Remembering lastRecoveredIndex keeps repeat calls
    	// within the same second from adding more than one point.
    	if(elapsedSinceRest%CommandRunner.timeLimit==0&elapsedSinceRest!=lastRecoveredIndex){
    		lastRecoveredIndex=elapsedSinceRest;
    		if(GameWorld.comboCounter.get()<GameWorld.timeCounter.get()){
    			GameWorld.comboCounter.addValue(1);
    		}  
    	}
    }

    public static int getSecondsToNextRecover() {
     // With timeLimit 300 and elapsedSinceRest 1234, 1234 % 300 = 34, so 266 seconds remain.
     return CommandRunner.timeLimit-(elapsedSinceRest%CommandRunner.timeLimit);
    }
    /**
     * update elapsedSinceRest
     */
    public static long updateElapsedSinceRest() {
        long now =currentSeconds();
        // When the clock is not past baseTime, as after the boot clock restarts, baseTime is
        // rebased and the previous elapsedSinceRest is returned unchanged.
        if(now>baseTime){
        	long elapsed = now-baseTime;
        	 elapsedSinceRest=(int)elapsed;
        }else{
        	baseTime=currentSeconds();
        }      
        return elapsedSinceRest;
    }

    public static int getNowUnit(char unitChar) {
        return convertTime(GameWorld.mapCount, unitChar);
    }

    // the value is counted in 1/60 units
    public static int convertTime(int ticks, char unitChar) {
        // 216000 ticks are 3600 seconds, 60 minutes, 1 hour and 0 days; any unit character other
        // than d, h or m returns seconds.
        int seconds = ticks / 60;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int days = hours / 24;

        switch (unitChar) {
            case 'd':
                return days;
            case 'h':
                return hours;
            case 'm':
                return minutes;
            default:
                return seconds;
        }
    }

    public static void save(DataOutputStream out) {
        try {
        	
            // load reads these values in exactly this order, so the two methods must change
            // together.
            out.writeInt(elapsedSinceRest);	
            out.writeInt(baseTime);
            out.writeInt(lastSavedDay);
            out.writeInt(dayCount);
            out.writeInt(dayIndex);
            out.writeInt(timers.size());
    		for(Object oo: timers){
    			GameTimer timer=(GameTimer)oo;
    			out.writeUTF(timer.name);
    			out.writeInt(timer.duration);
    			out.writeInt(timer.startTime);
    			out.writeInt(timer.endTime);
    		}   	
			
			} catch (IOException e) {
			e.printStackTrace();
		}
    }

    public static void load(DataInputStream in) {
        try {
            elapsedSinceRest = in.readInt();
            baseTime = in.readInt();
            lastSavedDay = in.readInt();
            dayCount = in.readInt();
            dayIndex = in.readInt();
			// Offline time is the current clock minus the saved baseTime minus the saved
			// elapsedSinceRest, added to any earlier total: baseTime 1000, elapsedSinceRest 500
			// and now 2100 add 600 seconds.
			offlineSeconds=(int) (currentSeconds()-baseTime)-elapsedSinceRest
						+ offlineSeconds;
            int count=in.readInt();
            timers.clear(); // the slot's timers replace those of the game running before
    		for(int i=0;i<count;i++){
    			// Only name, duration, start and end are restored; remainingSeconds stays 0 and
    			// paused stays false until the next tick.
    			GameTimer t2=new GameTimer();
    			t2.name = in.readUTF();
    			t2.duration = in.readInt();
    			t2.startTime= in.readInt();
    			t2.endTime = in.readInt();	    		
    			timers.add(t2);
    		}
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int getDayCount() {
        return dayCount;
    }

    public static int getDayIndex() {
        return dayIndex;
    }

    public static int getMaxDay() {
        return 28;
    }
    
    
    static public int getTimerDuration(int task){
		// The result is in seconds, and settings are multiplied by 60. A high enough hitCounter
		// (above 2, 1 or 0 depending on the task), or any positive bossTally for tasks 13 and 14,
		// cuts the timer to 1 second.
		int ret=60;//60 sec
		switch (task) {
		case 50:
			ret=CommandRunner.maxSessionTime*60;
			if(GameWorld.hitCounter.get()>2){
				ret=1;
			}
			break;
		case 16:
			ret=CommandRunner.maxSessionTime*60;
			if(GameWorld.hitCounter.get()>2){
				ret=1;
			}
			break;
		case 15:
			ret=CommandRunner.heartbeatSeconds*60;
			if(GameWorld.hitCounter.get()>1){
				ret=1;
			}
			break;
		case 14:
		case 13:
			ret=CommandRunner.pollInterval*60;
			if(GameWorld.hitCounter.get()>0){
				ret=1;
			}
			if(GameWorld.bossTally.get()>0){
				ret=1;
			}
			break;
		default:
			break;
		}		
		return ret;

	}
    
}
