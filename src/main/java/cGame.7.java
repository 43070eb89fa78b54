public final class cGame extends GLLib implements IDefines
{
	// Camera position on the tileset
	static int m_cameraX;
	static int m_cameraY;
	
	/** The game cinematic tracks data */
	static int _nTracks;
	static byte[] _aryTracks;
	static boolean[] _aryTrackRunning;
	static int[] _aryTrackTime;
	static byte[] _aryTrackType;
	static byte[] _aryTrackFlags;
	static int[] _aryTrackPrev;
	static int[] _aryTrackNext;
	static int[] _aryTrackEnd;
	static int[] _aryTrackSpeedX;
	static int[] _aryTrackSpeedY;
	static Entity[] _aryTrackObjects;
	static Entity[] _aryTrackSprites;
	
	static int	_nRunningCinematicSize;
	static int 	_nRunningCinematicFirstTrack;
	static boolean _bCanSkipCinematic;

	static Entity _pCameraFocus;
	static int 	_nCameraFocusOffsetX;
	static int 	_nCameraFocusOffsetY;
	
	// Game Info
	public static int gameAreaWidth;
	public static int gameAreaHeight;
	public static Entity gameBG;
	public static boolean gameCondResult;

	
	/** Run ONE step of a single cinematic track.
	 *  @param i the track ID. Must exist from [0, _nTracks - 1].
	 *  @return true if are no more commands left to run in this track, false otherwise. */
	static boolean RunNextCinematicStep(int i)
	{
		if (_aryTrackNext[i] == -1)
			return true;

		_aryTrackTime[i]++;
		int commands;
		short time = (short)(((_aryTracks[_aryTrackNext[i] + 1] & 0xFF) << 8) | (_aryTracks[_aryTrackNext[i]] & 0xFF));
		if (_aryTrackTime[i] == time)
		{
			int pos = _aryTrackNext[i] + 2;
			commands = _aryTracks[pos ++] & 0xFF;
			for (int c = 0; c < commands; c ++)
			{
				int command = _aryTracks[pos ++] & 0xFF;
				switch (command)
				{
					case 11:
						// Move the camera to the given position.
						short cameraX = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						int cameraY = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						cameraY += 21;
						GLLibPlayer.Tileset_SetCamera(1, cameraX, cameraY);
						gameBG.X = GLLibPlayer.s_TilesetLayerInfo[1][13] << 8;
						gameBG.Y = GLLibPlayer.Tileset_GetCameraY(1) << 8;
						m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
						m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
						_pCameraFocus = null;
						break;

					case 12:
						// Center the camera on the given map position.
						cameraX = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						cameraY = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						GLLibPlayer.Tileset_SetCamera(1, cameraX - gameAreaWidth / 2, cameraY - ((gameAreaHeight - 42) >> 1));
						gameBG.X = GLLibPlayer.s_TilesetLayerInfo[1][13] << 8;
						gameBG.Y = GLLibPlayer.Tileset_GetCameraY(1) << 8;
						m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
						m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
						_pCameraFocus = null;
						break;
						
					case 13:
						// Set the camera focus offset; the focus type byte is read and ignored.
						int ctype = _aryTracks[pos ++] & 0xFF;
						_nCameraFocusOffsetX = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						_nCameraFocusOffsetY = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						break;
						
					case 21:
						// Move the track object to the given map position.
						short x = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short y = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						if (_aryTrackObjects[i] == null)
							continue;
						_aryTrackObjects[i].X = x << 8;
						_aryTrackObjects[i].Y = y << 8;
						break;
						
					case 22:
						// Set the animation of the track object.
						int anim = _aryTracks[pos ++] & 0xFF;
						if (_aryTrackObjects[i].animationPlayer == null)
							continue;
						_aryTrackObjects[i].animationPlayer.SetAnim(anim, -1);
						break;
							
					case 23:
						// Set the flags (uint32) on the track object.
						int flags = ((_aryTracks[pos + 3] & 0xFF) << 24) | ((_aryTracks[pos + 2] & 0xFF) << 16) | ((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF);
						pos += 4;
						if ((flags & 0x800000) != 0)
							_aryTrackObjects[i].booldata |= 1;
						_aryTrackObjects[i].m_flags = flags;
						break;
							
					case 24:
						// Disable the flags (uint32) on the track object.
						flags = ((_aryTracks[pos + 3] & 0xFF) << 24) | ((_aryTracks[pos + 2] & 0xFF) << 16) | ((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF);
						pos += 4;
						if ((flags & 0x800000) != 0)
							_aryTrackObjects[i].booldata &= ~1;
						_aryTrackObjects[i].m_flags &= ~flags;
						break;

					case 41:
						// Move the track sprite (not an object) to the given world position.
						x = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						y = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						_aryTrackSprites[i].X = x << 8;
						_aryTrackSprites[i].Y = y << 8;
						break;

					case 42:
						// Set the animation of the track sprite (not an object).
						anim = _aryTracks[pos ++] & 0xFF;
						if (_aryTrackSprites[i].animationPlayer == null)
							continue;
						_aryTrackSprites[i].animationPlayer.SetAnim(anim, -1);
						break;
					
					case 43:
						// Enable the flags (uint32) on the track sprite (not an object).
						flags = ((_aryTracks[pos + 3] & 0xFF) << 24) | ((_aryTracks[pos + 2] & 0xFF) << 16) | ((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF);
						pos += 4;
						if ((flags & 0x800000) != 0)
							_aryTrackSprites[i].booldata |= 1;
						else
							_aryTrackSprites[i].m_flags |= flags;
						break;
							
					case 44:
						// Disable the flags (uint32) on the track sprite (not an object).
						flags = ((_aryTracks[pos + 3] & 0xFF) << 24) | ((_aryTracks[pos + 2] & 0xFF) << 16) | ((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF);
						pos += 4;
						if ((flags & 0x800000) != 0)
							_aryTrackSprites[i].booldata &= ~1;
						else
							_aryTrackSprites[i].m_flags &= ~flags;
						break;

					case 31:
						// Two (uint16) values that are read and skipped.
						short titleTextIndex = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short textIndex = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						break;
						
					case 32:
						// One (uint16) value that is read and skipped.
						textIndex = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						break;
						
					case 34:
						// The track runs an event by ID.
						// (uint16) event code
						// (uint16) gameCondition
						short eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short gameCondition = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						RunEventForID(eventCode, gameCondition, -1, -1);
						break;
						
					case 35:
						// The track runs an event by ID with 1 parameter.
						// (uint16) event code
						// (uint16) gameCondition
						// (uint16) param1
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						gameCondition = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						RunEventForID(eventCode, gameCondition, param1, -1);
						break;
						
					case 36:
						// The track runs an event by ID with 2 parameters.
						// (uint16) event code
						// (uint16) gameCondition
						// (uint16) param1
						// (uint16) param2
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						gameCondition = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						RunEventForID(eventCode, gameCondition, param1, param2);
						break;
						
					case 37:
						// The track executes an event directly.
						// (uint16) event code
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(eventCode, -1, -1, -1, -1);
						break;
						
					case 38:
						// The track executes an event directly with 1 parameter.
						// (uint16) event code
						// (uint16) param1
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(eventCode, param1, -1, -1, -1);
						break;
						
					case 39:
						// The track executes an event directly with 2 parameters.
						// (uint16) event code
						// (uint16) param1
						// (uint16) param2
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(eventCode, param1, param2, -1, -1);
						break;

					// The following commands execute a fixed event with the (uint16) parameters read from the track.
					case 50:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(100, param1, param2, -1, -1);
						break;

					case 51:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(104, param1, param2, -1, -1);
						break;

					case 52:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(105, param1, param2, -1, -1);
						break;

					case 53:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(103, param1, -1, -1, -1);
						break;

					case 54:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(106, param1, -1, -1, -1);
						break;

					case 55:
						// Runs events 104, 105 and 106 in a row.
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param4 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param5 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(104, param1, param2, -1, -1);
						ExecuteEvent(105, param4, param5, -1, -1);
						ExecuteEvent(106, param3, -1, -1, -1);
						break;

					case 56:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(107, param1, param2, -1, -1);
						break;

					case 57:
						// Executes the given event only if the last game condition was true.
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						if (gameCondResult)
							ExecuteEvent(eventCode, param1, param2, param3, -1);
						break;

					case 58:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(109, param1, param2, -1, -1);
						break;

					case 59:
						// Executes event 110 only if the last game condition was false.
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param4 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						if (!gameCondResult)
							ExecuteEvent(110, param1, param2, param3, param4);
						break;

					case 60:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(111, param1, param2, param3, -1);
						break;

					case 61:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(112, param1, param2, param3, -1);
						break;

					case 62:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(113, param1, -1, -1, -1);
						break;

					case 63:
						// Executes the given event with 3 parameters.
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(eventCode, param1, param2, param3, -1);
						break;

					case 64:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(116, param1, param2, -1, -1);
						break;

					case 65:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(117, param1, -1, -1, -1);
						break;

					case 66:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(119, param1, param2, param3, -1);
						break;

					case 67:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(120, param1, param2, -1, -1);
						break;

					case 68:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(122, param1, param2, -1, -1);
						break;

					case 71:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(128, param1, param2, param3, -1);
						break;

					case 72:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(129, param1, param2, -1, -1);
						break;

					case 73:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(130, param1, param2, -1, -1);
						break;

					case 74:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(131, param1, param2, -1, -1);
						break;

					case 75:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(132, param1, param2, -1, -1);
						break;

					case 77:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(134, param1, param2, -1, -1);
						break;

					case 79:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(136, param1, param2, -1, -1);
						break;

					default:
						break;
				}
			}

			_aryTrackSpeedX[i] = 0;
			_aryTrackSpeedY[i] = 0;

			// Update the next Track Command.
			_aryTrackPrev[i] = _aryTrackNext[i];
			if (pos >= _aryTrackEnd[i])
				_aryTrackNext[i] = -1;
			else
			{
				_aryTrackNext[i] = pos;
				int nowTime = _aryTrackTime[i];
				short endTime = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
				// Compute the per-step speed needed to reach the next move target in time.
				switch (_aryTrackType[i])
				{
					case 1:
						if (_pCameraFocus != null)
							break;
						if (_aryTracks[pos + 3] == 11)
						{
							short cameraX = (short)(((_aryTracks[pos + 4 + 1] & 0xFF) << 8) | (_aryTracks[pos + 4] & 0xFF));
							int cameraY = (short)(((_aryTracks[pos + 6 + 1] & 0xFF) << 8) | (_aryTracks[pos + 6] & 0xFF));
							cameraY += 21;
							_aryTrackSpeedX[i] = GLLib.Math_FixedPoint_Divide((cameraX - GLLibPlayer.s_TilesetLayerInfo[1][13]) << 8, ((endTime - nowTime) << 8));
							_aryTrackSpeedY[i] = GLLib.Math_FixedPoint_Divide((cameraY - GLLibPlayer.Tileset_GetCameraY(1)) << 8, ((endTime - nowTime) << 8));
						}
						else if (_aryTracks[pos + 3] == 12)
						{
							int cameraX = (short)(((_aryTracks[pos + 4 + 1] & 0xFF) << 8) | (_aryTracks[pos + 4] & 0xFF));
							cameraX -= (gameAreaWidth / 2);
							int cameraY = (short)(((_aryTracks[pos + 6 + 1] & 0xFF) << 8) | (_aryTracks[pos + 6] & 0xFF));
							cameraY -= ((gameAreaHeight - 42) >> 1);
							_aryTrackSpeedX[i] = GLLib.Math_FixedPoint_Divide((cameraX - GLLibPlayer.s_TilesetLayerInfo[1][13]) << 8, ((endTime - nowTime) << 8));
							_aryTrackSpeedY[i] = GLLib.Math_FixedPoint_Divide((cameraY - GLLibPlayer.Tileset_GetCameraY(1)) << 8, ((endTime - nowTime) << 8));
						}
						break;

					case 2:
						if (_aryTracks[pos + 3] == 21)
						{
							short x = (short)(((_aryTracks[pos + 4 + 1] & 0xFF) << 8) | (_aryTracks[pos + 4] & 0xFF));
							short y = (short)(((_aryTracks[pos + 6 + 1] & 0xFF) << 8) | (_aryTracks[pos + 6] & 0xFF));
							_aryTrackSpeedX[i] = GLLib.Math_FixedPoint_Divide(((x << 8) - _aryTrackObjects[i].X), ((endTime - nowTime) << 8));
							_aryTrackSpeedY[i] = GLLib.Math_FixedPoint_Divide(((y << 8) - _aryTrackObjects[i].Y), ((endTime - nowTime) << 8));
						}
						break;

					case 3:
						if (_aryTracks[pos + 3] == 41)
						{
							short x = (short)(((_aryTracks[pos + 4 + 1] & 0xFF) << 8) | (_aryTracks[pos + 4] & 0xFF));
							short y = (short)(((_aryTracks[pos + 6 + 1] & 0xFF) << 8) | (_aryTracks[pos + 6] & 0xFF));
							_aryTrackSpeedX[i] = GLLib.Math_FixedPoint_Divide(((x << 8) - _aryTrackSprites[i].X), ((endTime - nowTime) << 8));
							_aryTrackSpeedY[i] = GLLib.Math_FixedPoint_Divide(((y << 8) - _aryTrackSprites[i].Y), ((endTime - nowTime) << 8));
						}
						break;

					default:
						break;
				}
			}
		}
		else if ((_aryTrackFlags[i] & 1) != 0)
		{
			// Interpolate toward the next target between two commands.
			switch (_aryTrackType[i])
			{
				case 1:
					gameBG.X = ((GLLibPlayer.s_TilesetLayerInfo[1][13] << 8)) + _aryTrackSpeedX[i];
					gameBG.Y = (GLLibPlayer.Tileset_GetCameraY(1) << 8) + _aryTrackSpeedY[i];
					GLLibPlayer.Tileset_SetCamera(1, gameBG.X >> 8, gameBG.Y >> 8);
					gameBG.X = GLLibPlayer.s_TilesetLayerInfo[1][13] << 8;
					gameBG.Y = GLLibPlayer.Tileset_GetCameraY(1) << 8;
					m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
					m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
					try
					{
						Entity.updateAll();
					}
					catch (Exception e)
					{
					}
					break;

				case 2:
					if (_aryTrackObjects[i] == null)
						break;
					_aryTrackObjects[i].X += _aryTrackSpeedX[i];
					_aryTrackObjects[i].Y += _aryTrackSpeedY[i];
					_aryTrackObjects[i]._3Dto2D();
					break;

				case 3:
					_aryTrackSprites[i].X += _aryTrackSpeedX[i];
					_aryTrackSprites[i].Y += _aryTrackSpeedY[i];
					break;

				default:
					break;
			}
		}
		return false;
	}

	/** Run ONE step of all the tracks of the running cinematic.
	 *  @return true if no track of the running cinematic has commands left to run, false otherwise. */
	static boolean RunNextCinematicStep()
	{
		boolean ret = true;
		try
		{
			Entity.updateAll();
		}
		catch (Exception e)
		{
		}
		for (int i = 0; i < _nRunningCinematicSize; i++)
			ret &= RunNextCinematicStep(_nRunningCinematicFirstTrack + i);
		return ret;
	}

	/** Updates all the tracks that are supposed to run in a background while the game is playing. */
	static void UpdateBackgroundCinematicTracks()
	{
		for (int i = 0; i < _nTracks; i++)
		{
			if (_aryTrackRunning[i])
			{
				if (i >= _nRunningCinematicFirstTrack && i < _nRunningCinematicFirstTrack + _nRunningCinematicSize)
					continue;

				if (RunNextCinematicStep(i))
				{
					if ((_aryTrackFlags[i] & 2) != 0)
						StartTrack(i, true);
					else
					{
						StopTrack(i);
						Dbg(new StringBuffer().append("Background Cinematic ").append(i).append(" Stopped").toString());
					}
				}
			}
		}
	}

	/** This function runs the current cinematic, letting the player skip it when allowed. */
	static void UpdateCinematic()
	{
		// Check if we can skip the cinematic.
		if (_bCanSkipCinematic && (GLLib.WasKeyPressed(11)
				|| GLLib.WasKeyPressed(5)))
		{
			// Skip the cinematic so simply run until we reach the end.
			while (!RunNextCinematicStep()) {}
			StopCinematic();
			UpdateCinematicEnd();
			return;
		}

		// Run the next cinematic step.
		if (RunNextCinematicStep())
			StopCinematic();
	}
}
