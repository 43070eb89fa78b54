import javax.microedition.lcdui.Graphics;

public final class cGame extends GLLib implements IDefines {
	public static int game_iCurrentState;
	public static final int[]	LANGUAGE_MAPPING				= { -1 };
	
	public static boolean		game_bFirstLaunch				= false;
	
	static int canselect_hard = 0;
	
	static int				music_LoopingID	= -1;
	static int				music_RestartTimer	= 0;
	
	public static boolean		isSoundOn	= false;//On the games use this to check music on or off settings

	static int cur_sound_priority = 100;
	static long bgm_channel_starttime; //save the bgm start playing time
	static long sfx_channel_starttime; //save the sfx start playing time
	static long sound_time_get;
	
	static int				_nCinematicsCount;		// Number of cinematics
	static short[]			_aryCinematicID;		// Cinematics ID list
	static byte[]			_aryCinematicSize;		// Cinematics sizes list
	// Tracks (Merged list)
	static int				_nTracks;				// Number of tracks in all cinematics
	static short[]			_aryTracksStart;		// Track data start offset
	static byte[] 			_aryTracks;				// Track events
	static boolean[]		_aryTrackRunning;		// Tracks are running
	static int[]			_aryTrackTime;			// Tracks time
	static byte[] 			_aryTrackType;			// Type of track object (2: defined object, 3: inline object)
	static byte[] 			_aryTrackFlags;			// Tracks loop status flags
	static int[]			_aryTrackPrev;			// Track event previous time
	static int[]			_aryTrackNext;			// Track next event offset
	static int[]			_aryTrackEnd;			// End offset of tracks
	static int[]			_aryTrackSpeedX;		// Track X Speed
	static int[]			_aryTrackSpeedY;		// Track Y Speed

	static Entity[]	_aryTrackObjects;	// Objects
	static Entity[] _aryTrackSprites;		// Inline Sprites
	
	
	static int				_nRunningCinematicIndex;
	static int				_nRunningCinematicSize;
	static int				_nRunningCinematicFirstTrack;
	static boolean			_bCanSkipCinematic;
	
	static Entity			_pCameraTarget;
	
	static Entity			_pCameraFocus;
	
	static short 		_aryCompletedCinematic[] = new short [128];
	static Entity			_pSavedCameraTarget;				// Camera target in neutral state
	
	public static boolean skipMcPause	= false;
	
	// VARIABLES
	public static int		s_LvLstart_bgmCounter = -1;
	
	public static boolean gameplay_bPaused;
	public final static int [] level_bgms = {
		8,		//IGC1
		8,		//L1
		9,		//L2
		
		10,		//L3
		10,		//IGT
		
		9,		//L4
		
		11,		//L5
	};
	static boolean useStandardTextInsteadOfFont = false;
	static int[] fontPaletteStdText;
	static boolean redrawAll = false;
	static boolean inCine;
	public static ASprite game_sprites[]; 
	public static int rmsMcHp;
	public static int rmsMcEp;
	public static int rmsMcItems;
	public static int rmsMcCurGrade;
	public static int gameplay_state;
	
	public static int gameLevel				= 0;
	public static Entity gameMainMerc;
	public static int gameDifficulty 		= 1;
	public static boolean arcadeMode;
	public static byte[] gameRMSData;
	
	
	public static int gameDialogPageIndex;	// current page index
	public static String gameDialogPages = null; 		// pages
	public static short gameDialogSizes[] = new short [100]; 		// character count sum
	public static int gameDialogNBlines;		// number of lines in a page
	public static int ROOM_SPECIALEFFECT_DRAW = -1;
	public static int ROOM_SPECIALEFFECT_TIMER = 0;
	
	
	private static void rms_Load() throws Exception{
		gameRMSData = Rms_Read("Ironman2");
		if (gameRMSData == null) {
			game_bFirstLaunch = true;
			rms_Init();
			arcadeMode = true;
			rms_Save(); // Save 
		} else {
			GLLibPlayer.Snd_SetMasterVolume(gameRMSData[2]);
			
			if( !arcadeMode ){
				rmsMcHp = ((gameRMSData[24]&0xFF) << 24 | (gameRMSData[25]&0xFF)<< 16 | (gameRMSData[26]&0xFF)<<8 | (gameRMSData[27]&0xFF));
				rmsMcEp = ((gameRMSData[41]&0xFF) << 24 | (gameRMSData[42]&0xFF)<< 16 | (gameRMSData[43]&0xFF)<<8 | (gameRMSData[44]&0xFF));
				rmsMcItems = ((gameRMSData[45]&0xFF) << 24 | (gameRMSData[46]&0xFF)<< 16 | (gameRMSData[47]&0xFF)<<8 | (gameRMSData[48]&0xFF));
				gameDifficulty	= gameRMSData[8];
				canselect_hard	= gameRMSData[59]; // can select hard mode;
				rmsMcCurGrade = ((gameRMSData[60]&0xFF) << 24 | (gameRMSData[61]&0xFF)<< 16 |(gameRMSData[62]&0xFF)<<8 | (gameRMSData[63]&0xFF)) ;
			}
		}

		boolean languageFound = false;

		for( int m = 0; m < LANGUAGE_MAPPING.length; m++ )
		{
			if( LANGUAGE_MAPPING[ m ] == gameRMSData[ 0 ] )
			{
				languageFound = true;
				break;
			}
		}

		// in case language is changed
		if( !languageFound )
		{
			gameRMSData[0] = (byte) LANGUAGE_MAPPING[0];
		}
	}
	
	private static void rms_Reset() {
		try {
			final byte saved[] = new byte[7];
			for( int k=0; k<7; k++ )	saved[k] = gameRMSData[k]; // save 0-6
			rms_Init(); // reset
			for( int k=0; k<7; k++ )	gameRMSData[k] = saved[k]; // reset back 0-6
			arcadeMode = true;
			rms_Save(); // Save with new config 
			arcadeMode = false;
			rms_Load(); // reload with new config
		} catch( Exception e ) { }
	}

	public static void	txtDraw(int spriteIndex, int paletteIndex, String text, int x, int y, int alignment ) {
		if (useStandardTextInsteadOfFont) {
			int color = fontPaletteStdText[paletteIndex];
			g.setColor(color);
			DrawString(text, x, y, alignment);
		} else {
			game_sprites[spriteIndex].SetCurrentPalette(paletteIndex);
			game_sprites[spriteIndex].DrawString(g, text, x, y, alignment, true);
		}
	}
	
	public static void txtDraw(int spriteIndex, int paletteIndex, int x, int y, int alignment ) {
		game_sprites[spriteIndex].SetCurrentPalette(paletteIndex);
		game_sprites[spriteIndex].DrawPageB(g, gameDialogPages, gameDialogSizes, x, y, gameDialogPageIndex, gameDialogNBlines, alignment, -1);
	}
	
	
	public static void DrawSpecialEffects(Graphics graphics) {
		switch (ROOM_SPECIALEFFECT_DRAW) {
		case 0:	// Draw Nothing
			ROOM_SPECIALEFFECT_DRAW = -1;
			break;
		case 1:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 21);
			cGame.txtDraw( 2, 0, GetString(280), GLLib.s_screenWidth >> 1, 3, Graphics.TOP|Graphics.HCENTER);
			break;
		case 5:
		case 6:
			ROOM_SPECIALEFFECT_TIMER = 0;
			ROOM_SPECIALEFFECT_DRAW = -1;
			break;
		}
	}

	static boolean isSoundEnabled() {
		return isSoundOn;
	}
	
	static void startSound(int channelID, int soundID, boolean bLooping ) {
		startSound(channelID, soundID, bLooping, 0);
	}
	
	static void startSound(int channelID, int soundID, boolean bLooping, int priority ) {
		if( soundID == 2 ) {
			return;
		}
		
		if (soundID == 1) {
			return;
		}
		
		if (!isSoundEnabled())
		{
			return;
		}
		
		// BGM and special sounds reset both channel timers
		if (soundID == 5 || soundID == 6 || soundID == level_bgms[gameLevel]) {
			sfx_channel_starttime = 0;
			bgm_channel_starttime = 0;
		}
		
		if( soundID != 2 )	channelID = 0;
		
		if (game_iCurrentState != 17) {
			sound_time_get = System.currentTimeMillis();
		}
		
		if (channelID == 0) {
			if (sound_time_get - bgm_channel_starttime < 1000 && soundID != 7 ){
				return ;
			} 
		}else {
			if (sound_time_get - sfx_channel_starttime < 800 || sound_time_get - bgm_channel_starttime < 1000) {
				return ;
			}
		}
		
		try
		{
			if( !isSoundEnabled() ) {
				return;
			}
			
			if( priority <= cur_sound_priority ||
				( !GLLibPlayer.Snd_IsPlaying( 0 ) && !GLLibPlayer.Snd_IsPlaying( 1 ) ))
			{
				GLLibPlayer.Snd_StopAllSounds();
				cur_sound_priority  = priority;
				GLLibPlayer.Snd_Play( channelID, soundID, bLooping ? 0 : 1, 100, priority);
				
				if (channelID == 0) {
					bgm_channel_starttime = sound_time_get;
				}else {
					sfx_channel_starttime = sound_time_get;
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	static	void stopSound(int channelID ) throws Exception
	{
		try
		{
			if( isSoundEnabled() ) {
				GLLibPlayer.Snd_Stop( channelID );
				cur_sound_priority = 100;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	static	void pauseSound(int channelID ) throws Exception
	{
		if( isSoundEnabled() ) {
			GLLibPlayer.Snd_Pause( channelID );
		}
	}
	
	static void playMenuSoundSelect ( ) {
	}
	static void playMenuSoundConfirm ( ) {	// play Menu Sound Confirm
		startSound(1,0,false,7);
	}
	static void playMenuSoundBack ( ) {
	}
	static void updateSound() {
		boolean requestStartBGM = false;
		if( s_game_interruptNotify) {
			if( music_LoopingID >= 0 && !gameplay_bPaused) {
				music_RestartTimer = 1250;
			}
		}
		
		if( music_RestartTimer > 0 )
		{
			music_RestartTimer -= s_game_frameDT;
			
			if( music_RestartTimer <= 0 )
			{
				music_RestartTimer = -5000;
				requestStartBGM = true;
			}
		}
		else if( music_RestartTimer < 0 )
		{
			music_RestartTimer += s_game_frameDT;
			
			if( music_RestartTimer >= 0 )
			{
				music_RestartTimer = 0;
			} else {
				try {
					if(	GLLibPlayer.Snd_IsPlaying(0) ) {
						// once BGM, always BGM
						music_RestartTimer = 0;
					} else {
						requestStartBGM = true;
					}		
				} catch( Exception e ) { }

			}
		}
		
		if( requestStartBGM )
		{
			cGame.startSound( 0, music_LoopingID, true );
		}
		GLLibPlayer.Snd_Update();
	}

	static void ChangeSoundSet() throws Exception{
		isSoundOn = !isSoundOn;
		if (isSoundEnabled()) {
			playMenuSoundConfirm();
			if (game_iCurrentState != 10 ) {
				s_LvLstart_bgmCounter = 10;
			}
		} else {
			if( GLLibPlayer.Snd_IsPlaying( 1 )  || GLLibPlayer.Snd_IsPlaying(0)){
				GLLibPlayer.Snd_Stop(0 );
				GLLibPlayer.Snd_Stop( 1 );
			}
			music_LoopingID = -1;
		}
		redrawAll = true;
	}
	
	static void InitCinematics( final byte[] aryData ) {
		Dbg( "Init cinematics..." );
		
		_nTracks = 0;
		
		int dataPtr = 0;
		_nCinematicsCount = aryData[dataPtr++] & 0xFF;
		_aryCinematicID = new short[_nCinematicsCount];
		_aryCinematicSize = new byte[_nCinematicsCount];
		
		for( int j = 0; j < _nCinematicsCount; j++ ) {
			_aryCinematicID[j] = (short)(((aryData[dataPtr + 1] & 0xFF) << 8) | (aryData[dataPtr] & 0xFF));
			dataPtr += 2;
			_aryCinematicSize[j] = aryData[dataPtr++];
			_nTracks += (int)_aryCinematicSize[j] ;
		}

		_aryTracksStart = new short[_nTracks + 1];
		_aryTrackRunning = new boolean[_nTracks];
		_aryTrackTime = new int[_nTracks];
		_aryTrackType = new byte[_nTracks];
		_aryTrackFlags = new byte[_nTracks];
		_aryTrackPrev = new int[_nTracks];
		_aryTrackNext = new int[_nTracks];
		_aryTrackEnd = new int[_nTracks];
		_aryTrackSpeedX = new int[_nTracks];
		_aryTrackSpeedY = new int[_nTracks];
		_aryTrackObjects = new Entity[_nTracks];
		_aryTrackSprites = new Entity[_nTracks];
		_aryTracks = aryData;
		
		int t = 0;
		for( int i = 0; i < _nCinematicsCount; i++ ) {
			for( int j = 0; j < _aryCinematicSize[i]; j++ ) {
				_aryTracksStart[t] = (short)dataPtr;
				
				_aryTrackType[t] = aryData[dataPtr];
				_aryTrackFlags[t] = aryData[dataPtr + 1];
				
				int skippedBytes = 2;
				
				// Object declaration
				if( _aryTrackType[t] == 2 || _aryTrackType[t] == 3 ) {
					skippedBytes += 2;
				}
				
				dataPtr += skippedBytes;
				
				short eventsCount = (short)((aryData[dataPtr + 1] & 0xFF) << 8 | aryData[dataPtr] & 0xFF);
				dataPtr += 2;
				
				// parse track events
				for( int k = 0; k < eventsCount; k++ ) {
					// time
					dataPtr += 2;
					
					final byte cmdCount = aryData[dataPtr++];
					for( int l = 0; l < cmdCount; l++ ) {
						final byte id = aryData[dataPtr++];
						// skip the command's parameter bytes
						switch( id ) {
							case 11:
								dataPtr += 4;
								break;
							case 12:
								dataPtr += 4;
								break;
							case 13:
								dataPtr += 5;
								break;
							case 21:
								dataPtr += 4;
								break;
							case 22:
								dataPtr += 1;
								break;
							case 23:
								dataPtr += 4;
								break;
							case 24:
								dataPtr += 4;
								break;
							case 31:
								dataPtr += 4;
								break;
							case 32:
								dataPtr += 2;
								break;
							case 34:
								dataPtr += 4;
								break;
							case 35:
								dataPtr += 6;
								break;
							case 36:
								dataPtr += 8;
								break;
							case 37:
								dataPtr += 2;
								break;
							case 38:
								dataPtr += 4;
								break;
							case 39:
								dataPtr += 6;
								break;
							case 41:
								dataPtr += 4;
								break;
							case 42:
								dataPtr += 1;
								break;
							case 43:
								dataPtr += 4;
								break;
							case 44:
								dataPtr += 4;
								break;
							case 50:
								dataPtr += 4;
								break;
							case 51:
								dataPtr += 4;
								break;
							case 52:
								dataPtr += 4;
								break;
							case 53:
								dataPtr += 2;
								break;
							case 54:
								dataPtr += 2;
								break;
							case 55:
								dataPtr += 10;
								break;
							case 56:
								dataPtr += 4;
								break;
							case 57:
								dataPtr += 8;
								break;
							case 58:
								dataPtr += 4;
								break;
							case 59:
								dataPtr += 8;
								break;
							case 60:
								dataPtr += 6;
								break;
							case 61:
								dataPtr += 6;
								break;
							case 62:
								dataPtr += 2;
								break;
							case 63:
								dataPtr += 8;
								break;
							case 64:
								dataPtr += 4;
								break;
							case 65:
								dataPtr += 2;
								break;
							case 66:
								dataPtr += 6;
								break;
							case 67:
								dataPtr += 4;
								break;
							case 68:
								dataPtr += 4;
								break;
							case 69:
								dataPtr += 2;
								break;
							case 70:
								dataPtr += 2;
								break;
							case 71:
								dataPtr += 6;
								break;
							case 72:
								dataPtr += 4;
								break;
							case 73:
								dataPtr += 4;
								break;
							case 74:
								dataPtr += 4;
								break;
							case 75:
								dataPtr += 4;
								break;
							case 76:
								dataPtr += 4;
								break;
							case 77:
								dataPtr += 4;
								break;
							case 78:
								dataPtr += 6;
								break;
							case 79:
								dataPtr += 4;
								break;
							case 80:
								dataPtr += 4;
								break;
							case 82:
								dataPtr += 6;
								break;
							case 83:
								dataPtr += 6;
								break;
							case 84:
								dataPtr += 6;
								break;
							case 85:
								dataPtr += 2;
								break;
						}
					}
				}
				t++;
			}
		}
		_aryTracksStart[_nTracks] = (short)dataPtr;
	}

	static void StartTrack( int trackIdx, boolean bLooping ) {
		StopTrack( trackIdx );
		
		_aryTrackRunning[trackIdx] = true;
		_aryTrackTime[trackIdx] = -1;
		_aryTrackPrev[trackIdx] = -1;
		_aryTrackEnd[trackIdx] = (int)_aryTracksStart[trackIdx + 1];
		_aryTrackSpeedX[trackIdx] = 0;
		_aryTrackSpeedY[trackIdx] = 0;
		
		int nextPtr = _aryTracksStart[trackIdx] + 2;
		switch( _aryTrackType[trackIdx] ) {
			case '\2':
				final short objID = (short)((_aryTracks[nextPtr + 1] & 0xFF) << 8 | _aryTracks[nextPtr] & 0xFF);
				nextPtr += 2;
	
				final Entity ie = Entity.getEntity(objID);
				if( ie != null ) {
					_aryTrackObjects[trackIdx] = ie;
					
					if( ie.m_type == 0 || ie.m_type == 3 || ie.m_type == 1 || ie.m_type == 2
							|| ie.m_type == 6 || ie.m_type == 14 || ie.m_type == 11 || ie.m_type == 5 ) {
						ie.RunEvent( 22, -1, -1 );
					}
				}
				break;
			case '\3':
				final short spriteID = (short)((_aryTracks[nextPtr + 1] & 0xFF) << 8 | _aryTracks[nextPtr] & 0xFF);
				nextPtr += 2;
			
				Entity.create( new int[] { 2, trackIdx, 0, 0, 0, spriteID } );
				break;
		}
		
		_aryTrackNext[trackIdx] = nextPtr + 2;
		
		if( bLooping ) {
			_aryTrackFlags[trackIdx] |= (1 << 1);
		} else {
			_aryTrackFlags[trackIdx] &= ~(1 << 1);
		}
	}
	
	
	static void StopTrack( int trackIdx ) {
		_aryTrackRunning[trackIdx] = false;
		
		final Entity pEntity = _aryTrackObjects[trackIdx];
		if( pEntity != null ) {
			pEntity.RunEvent(23, -1, -1 );
			
			if (pEntity.m_type == 5) {
			}
		}

		
		_aryTrackObjects[trackIdx] = null;
		_aryTrackSprites[trackIdx] = null;
	}
	
	static void StopTrackEnd( int trackIdx ){
		_aryTrackFlags[trackIdx] &= ~(1 << 1);
	}

	static void StopAllTracks() {
		if (gameplay_state == 2) {
			StopCinematic();
		}
		for( int t = 0; t < _nTracks; t++ ) {
			StopTrack( t );
		}
	}
	static boolean StopCinematicID(int cinematicID, int normal){
		 
	    for( int i = 0; i < _nCinematicsCount; i++ ) {
	        if( _aryCinematicID[i] == cinematicID )
	        {
	        	StopCinematicTrack(i,normal);
	            Dbg( "Stop Cinematic Track " + i );
	            inCine = false;
	            return true;
	        }
	    }
	    Dbg( "Fail to Stop Cinematic" );
	 
	    return false;
	}
	static boolean StopCinematicIDEnd(int cinematicID){
	 
	    for( int i = 0; i < _nCinematicsCount; i++ ) {
	        if( _aryCinematicID[i] == cinematicID )
	        {
	        	Dbg("Stop Cinematic End = " + i);
	        	StopCinematicTrackEnd(i);
	            return true;
	        }
	    }
	    Dbg( "Fail to Stop Cinematic End" );
	 
	    return false;
	}
	
	static void StopCinematicTrack ( int cinematicIndex, int normal )  {
		int cinematicKey = (gameLevel << 8) + cinematicIndex + 1; // Current Cinematic ID
		int slot = 0;
		
		while( slot < 128 && _aryCompletedCinematic[slot] != 0 && !_bCanSkipCinematic ) 
		{
			if( cinematicKey == _aryCompletedCinematic[slot] ) { // Already Completed Cinematic, So this is possible to be skip
				_bCanSkipCinematic = true;
			}
			slot++;
		}

		if( !_bCanSkipCinematic )
		{
			slot = 0;
			while( slot < 128 && _aryCompletedCinematic[slot] != 0 ) {
				slot++;
			}
			
			if( slot < 128 ) {
				_aryCompletedCinematic[slot] = (short)cinematicKey;
			}
		}
		_nRunningCinematicIndex = cinematicIndex;
		
		int startTrack = 0;
		for( int i = 0; i < cinematicIndex; i++ ) {
			startTrack += _aryCinematicSize[i];
		}
		
		_nRunningCinematicFirstTrack = startTrack;
		
		_nRunningCinematicSize = _aryCinematicSize[cinematicIndex];
		
		for( int i = 0; i < _nRunningCinematicSize; i++ ) {
			switch (normal) {
			case 0:
				StopTrack( _nRunningCinematicFirstTrack + i );
				break;
			case 1:
				_aryTrackRunning[_nRunningCinematicFirstTrack + i] = false;
				break;
			case 2:
				_aryTrackRunning[_nRunningCinematicFirstTrack + i] = true;
				break;
			}
		}
		
	}
	
	static void StopCinematicTrackEnd( int cinematicIndex){
		int startTrack = 0;
		for( int i = 0; i < cinematicIndex; i++ ) {
			startTrack += _aryCinematicSize[i];
		}
		for( int i = 0; i < _aryCinematicSize[cinematicIndex]; i++ ) {
		    StopTrackEnd( startTrack + i );
		}
	}
	
	static boolean StartCinematicID(int cinematicID){
			    
	    for( int i = 0; i < _nCinematicsCount; i++ ) {
	        if( _aryCinematicID[i] == cinematicID )
	        {		    		
		    	Dbg("StartCinematicID    CINE ID STORAGE   " + cinematicID);
		        StartCinematic(i);

	            return true;
	        }
	    }
	    Dbg( "Fail to Start Cinematic  : " + cinematicID );	 
	    return false;
	}
	
	static void StartCinematic ( int cinematicIndex )  {
		Dbg("Set Game State to Cinematic");
		SetGPS(2);
		
		_bCanSkipCinematic = true;
		
		int cinematicKey = (gameLevel << 8) + cinematicIndex + 1; // Current Cinematic ID
		int slot = 0;
		
		while( slot < 128 && _aryCompletedCinematic[slot] != 0 && !_bCanSkipCinematic ) {
			if( cinematicKey == _aryCompletedCinematic[slot] ) { // Already Completed Cinematic, So this is possible to be skip
				_bCanSkipCinematic = true;
			}
			slot++;
		}

		if( !_bCanSkipCinematic ) {
			slot = 0;
			while( slot < 128 && _aryCompletedCinematic[slot] != 0 ) {
				slot++;
			}
			
			if( slot < 128 )
			{
				_aryCompletedCinematic[slot] = (short)cinematicKey;
			}
		}
		
		_pSavedCameraTarget = _pCameraTarget;
		
		_pCameraTarget = null;
		_pCameraFocus = null;
		
		if ((gameMainMerc != null && !skipMcPause)) {
			gameMainMerc.StopNormal ();
			GLLib.Dbg( "TODO Stop Main Character from Moving" );
		}
		
		inCine = true;
		
		final Entity pMc = gameMainMerc;
		Entity.s_freeCursorMode = false;
		Entity.s_showCursor = false;

		_nRunningCinematicIndex = cinematicIndex;
		
		int startTrack = 0;
		for( int i = 0; i < cinematicIndex; i++ ) {
			startTrack += _aryCinematicSize[i];
		}
		
		_nRunningCinematicFirstTrack = startTrack;
		
		_nRunningCinematicSize = _aryCinematicSize[cinematicIndex];
		
		for( int i = 0; i < _nRunningCinematicSize; i++ ) {
			StartTrack( _nRunningCinematicFirstTrack + i, false );
		}
	}
	
	static void StartBackgroundCinematicID( int cinematicID, boolean bLoop )  {
		for( int i = 0; i < _nCinematicsCount; i++ ) {
	        if( _aryCinematicID[i] == cinematicID )
	        {
	            StartBackgroundCinematic( i , bLoop);
	            return;
	        }
	    }
	}
	
	static void StartBackgroundCinematic( int cinematicIndex, boolean bLoop ) {
		int index = 0;
		for( int i = 0; i < cinematicIndex; i++ ) {
			index += _aryCinematicSize[i];
		}
		
		for( int i = 0; i < _aryCinematicSize[cinematicIndex]; i++ ) {
			StartTrack( index + i, bLoop );
		}
	}
	
	static void StopCinematic () {
		_nRunningCinematicIndex = -1;

		inCine = false;				
		if(!skipMcPause ) {
			GLLib.ResetKey();
		}
		
		for( int i = 0; i < _nRunningCinematicSize; i++ ) {
			StopTrack( _nRunningCinematicFirstTrack + i );
		}
		
		SetGPS(3);
		
	}
}
