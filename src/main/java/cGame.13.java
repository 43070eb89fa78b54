import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class cGame extends GLLib implements IDefines {
	public static int game_iLastState;
	public static int game_iCurrentState;
	public static int game_iStateFrameCounter;
	public static int loading_Type;
	public static int loading_NextState;
	public static int loading_iDisplayType;
	public static boolean game_bOverlay = false;
	public static boolean game_bOverlayEvent = false;
	public static int[] menu_LastIndex = new int[8];//last selected item in the menus
	public static int[] menu_Current = new int[20];
	//menu definitions
	public static int menu_Selection;
	public static int menu_NumItems;
	public static int menu_SubState;
	public static int menu_LastArrowOffset = 9999;
	public static final int[] MENU_HELP_POWERUPS_DEF = {0};
	public static final int[] MENU_DIFFICULTY_DEF =
	        {58, 59, 60};
	public static int respwanCounter;
	static int canselect_hard = 0;
	static long sound_time_get;
	static int _warningTimer;
	public static boolean m_updateTip = false;
	public static boolean REDRAW_UI_BG = true;
	public static boolean UPDATE_ITEM = true;
	public static boolean UPDATE_POWER = true;
	public static boolean UPDATE_HP = true;
	public static boolean cheatRms = false;
	public static long m_totletimeInGame;
	public static long m_missionStartTime;
	int m_ScrollStep;
	int m_about_TotalHeight;
	int m_about_startY;
	static Image loadBuf;
	public static boolean gameplay_bPaused;
	public static boolean gameplay_bSystem;
	public static int gameplay_iRespawn;
	public static ASprite[] game_sprites;
	public static String m_genericStringBuffer;
	public static int softkey_delay = 0;
	public static boolean deadFromCine;
	public static boolean loadFromCheckpoint = false;
	public static boolean m_bSkipPaint = false;
	public static int gameLevel = 0;
	public static int gameDifficulty = 1;
	public static int gameMercSelected;
	public static boolean arcadeMode;
	public static byte[] gameRMSData;
	public static String gameHelpPageBuffer;
	public static short[] gameRefSizes = null;
	public static boolean gameAboutRefsDamaged;
	public static final int[] level_bgms = new int[]{8, 8, 9, 10, 10, 9, 11};
	static boolean redrawAll = false;
	static boolean redrawBG = false;
	static boolean redrawpart = false;
	public static int ROOM_SPECIALEFFECT_DRAW = -1;
	public static int ROOM_SPECIALEFFECT_TIMER = 0;
	public static int ROOM_SPECIALEFFECT_MAX_TIMER = 0;

	public void game_handleMessage_STATE_MENU_HELP(final int h) throws Exception {
		if (h == 0) {
			softkey_Init(2, -1, false);
			menu_Selection = 0;
			menu_NumItems = 9;
			menu_LastArrowOffset = -999;
			menu_NumItems--;
		}
		if (h == 1) {
			int key = WasAnyKeyReleased();
			if (key == 19) {
				playMenuSoundBack();
				game_SwitchState(gameplay_bSystem ? 6 : 10);
			} else if (key == 4 || key == 12) {
				playMenuSoundSelect();

				menu_Selection = (menu_Selection + 1) % menu_NumItems;
				if (menu_Selection == 4) {
					menu_Selection++;
				}
				if (menu_Selection == 5) {
					menu_Selection++;
				}
				if (menu_Selection == 6) {
					menu_Selection++;
				}
				redrawAll = true;
			} else if ((key == 3 || key == 10)) {
				playMenuSoundSelect();

				menu_Selection = (menu_Selection - 1 + menu_NumItems) % menu_NumItems;
				if (menu_Selection == 6) {
					menu_Selection--;
				}
				if (menu_Selection == 5) {
					menu_Selection--;
				}
				if (menu_Selection == 4) {
					menu_Selection--;
				}
				redrawAll = true;
			}
			if (redrawAll) {
				gameHelpPageBuffer = GetString(80 + (menu_Selection << 1) + 1);
			}
		}
		if (h == 2) {
			int y = gameplay_bSystem ? -10 : -10;
			if (redrawAll || s_game_interruptNotify) {
				if (gameplay_bSystem) {
					drawSplash(g);
				} else {
					gameplayDraw();
					paintDarkness(true);
					redrawBG = false;
				}
				game_sprites[9].PaintFrame(g, 27, 0, 0, 0, 0, 0);
				txtDraw(3, 2, GetString(48), 128, 18, 3);
				game_sprites[2].UpdateStringOrCharsSize(gameHelpPageBuffer, null);
				gameRefSizes = game_sprites[2].WraptextB(gameHelpPageBuffer, 218, 999999, false);
				gameAboutRefsDamaged = true;
				game_sprites[3]
				        .SetCurrentPalette(2);
				game_sprites[3]
				        .DrawString(g,
				                    GetString(80 + (menu_Selection << 1)),
				                    120,
				                    90 + y,
				                    Graphics.HCENTER | Graphics.VCENTER, true);
				if (menu_Selection == 4) {
					int obj_Count = MENU_HELP_POWERUPS_DEF.length;
					int pos_X = 240 - ((obj_Count - 1) * 26) >> 1;
					for (int q = 0; q < obj_Count; q++) {
						Entity.m_obj_sprites[0].PaintFrame(g, MENU_HELP_POWERUPS_DEF[q], pos_X, 101 + y, 0, 0, 0);
						pos_X += 26;
					}

					game_sprites[2]
					        .SetCurrentPalette(0);
					game_sprites[2]
					        .DrawPageB(g,
					                   gameHelpPageBuffer,
					                   gameRefSizes,
					                   120,
					                   170 + y + 14,
					                   0,
					                   9999,
					                   Graphics.HCENTER | Graphics.VCENTER,
					                   -1);
				} else {
					game_sprites[2]
					        .SetCurrentPalette(0);
					game_sprites[2]
					        .DrawPageB(g,
					                   gameHelpPageBuffer,
					                   gameRefSizes,
					                   120,
					                   170 + y,
					                   0,
					                   9999,
					                   Graphics.HCENTER | Graphics.VCENTER,
					                   -1);
				}

				if (menu_Selection > 4) {
					game_sprites[3]
					        .DrawString(g,
					                    new StringBuffer().append(menu_Selection - 2).append("/")
					                                      .append(menu_NumItems - 3).toString(), 120,
					                    310 + y, Graphics.HCENTER | Graphics.VCENTER, true);
				} else {
					game_sprites[3]
					        .DrawString(g,
					                    new StringBuffer().append(menu_Selection + 1).append("/")
					                                      .append(menu_NumItems - 3).toString(), 120,
					                    310 + y, Graphics.HCENTER | Graphics.VCENTER, true);
				}
				redrawAll = false;
			}
			int i = ((game_iStateFrameCounter % 12) >> 1);
			if (i > 2) {
				i = 6 - i;
			}
			if (menu_LastArrowOffset == -999) {
				menu_LastArrowOffset = i;
			}

			game_sprites[9].PaintFrame(g, 16, 52 - i, 90 + y, 0, 0, 0);
			game_sprites[9].PaintFrame(g, 14, 188 + i, 90 + y, 0, 0, 0);
			g.setClip(0, 0, 240, 320);
			menu_LastArrowOffset = i;
		}
	}

	public void game_handleMessage_STATE_MENU_DIFFICULTY(int h) throws Exception {
		if (h == 0) {
			menu_Init(6, MENU_DIFFICULTY_DEF, 10);
			if (gameplay_GetContinueMission() != 7
					&& canselect_hard != 1) {
				menu_DisableItem(60, false);
			}
			softkey_Init(2, 0, false);
		}
		if (h == 3) {
			menu_LastIndex[6] = menu_Selection;
		}
		if (h == 1) {
			if (game_bOverlayEvent) {
				game_bOverlayEvent = false;
				redrawAll = true;
				game_SwitchState(8);
			} else {
				menu_Update();
				int keyx = WasAnyKeyReleased();
				if (keyx == 18 || (keyx == 5)
						|| (keyx == 11)) {
					playMenuSoundConfirm();
					if ((menu_Current[menu_Selection] & 0xFFFFFFF) == 58) {
						gameDifficulty = 1;
					} else if ((menu_Current[menu_Selection] & 0xFFFFFFF) == 59) {
						gameDifficulty = 2;
					} else if ((menu_Current[menu_Selection] & 0xFFFFFFF) == 60) {
						if (canselect_hard == 1 || gameplay_GetContinueMission() == 7) {
							gameDifficulty = 3;
						}
					}
					if (menu_SubState == 2) {
						arcadeMode = false;
						rms_Save();
						m_genericStringBuffer = new StringBuffer().append(GetString(63))
						                                          .append(GetString(58 +
						                                                            (gameDifficulty - 1))).
								toString();
						overlay_Message(m_genericStringBuffer);
					} else {
						gameLevel = 0;
						arcadeMode = false;
						gameMercSelected = 0;
						int game_diff = gameDifficulty;
						int rush_diff = canselect_hard;
						rms_Init();
						gameDifficulty = game_diff;
						canselect_hard = rush_diff;
						gameRMSData[55] = (byte) gameMercSelected;
						arcadeMode = false;
						rms_Save();
						loadFromCheckpoint = false;
						loading_iDisplayType = 1;
						GLLib.Math_RandSetSeed(game_iStateFrameCounter);
						loading_NextState = 17;
						loading_Type = 1;
						game_SwitchState(4);
					}
				} else if (keyx == 19) {
					playMenuSoundBack();
					if (menu_SubState == 2) {
						game_SwitchState(8);
					} else {
						if (menu_SubState == 1) {
							gameDifficulty = 0;
						}
						menu_LastIndex[0] = 0;
						game_SwitchState(6);
					}
				}
			}
		}
		if (h == 2) {
			if (!redrawpart) {
				drawSplash(g);
			}
			if (!game_bOverlay) {
				if (!redrawpart) {
					game_sprites[3]
					        .SetCurrentPalette(0);
					m_genericStringBuffer = GetString(62);
					game_sprites[3]
					        .UpdateStringOrCharsSize(m_genericStringBuffer, null);
					game_sprites[3]._nLineSpacing = game_sprites[3]
							        .GetLineHeight() - 4;
					gameRefSizes = game_sprites[3].WraptextB(m_genericStringBuffer, 150, 999999,
					                                         false);
					game_sprites[3]
					        .SetLineSpacingToDefault();
					game_sprites[3]
					        .DrawPageB(g,
					                   m_genericStringBuffer,
					                   gameRefSizes,
					                   120,
					                   99,
					                   0,
					                   999,
					                   Graphics.HCENTER | Graphics.VCENTER,
					                   -1);
				}
				gamemenu_Paint(g, 204);
			}
			redrawAll = false;
			if (!game_bOverlay && game_iCurrentState != 14) {
				gamemenu_PaintArrows(g, 204);
			}
		}
	}

	public void game_handleMessage_STATE_ABOUT(int h) throws Exception {
		if (h == 0) {
			StringBuffer acredits_buffer = new StringBuffer(15);
			for (int i = 144; i <= 155; i++) {
				acredits_buffer.append(GetString(i));
			}
			m_genericStringBuffer = acredits_buffer.toString();
			String[] aboutBuffers = null;
			m_genericStringBuffer = game_StringFormat(m_genericStringBuffer,
			                                          new String[]{s_application.getAppProperty("MIDlet-Version"),
					                                                GetString(162)});
			gameRefSizes = game_sprites[3].WraptextB(m_genericStringBuffer, 240, 999999, false);
			m_about_TotalHeight = (gameRefSizes[0] * (game_sprites[3].GetFontHeight() + 5));
			m_about_startY = 260;
			m_ScrollStep = 3;
			if(game_iLastState != 4) {
				softkey_Init(2, -1, false);
			} else {
				softkey_Init(-1, -1, false);
			}
		}
		if (h == 1) {
			int key = WasAnyKeyPressed();

			if (key == 19 && game_iLastState != 4)
			{
                playMenuSoundBack();
				if (IGP.IsAvailable())
					game_SwitchState(game_iLastState == 4 ? 27 : 6);
				else
					game_SwitchState(6);
			}

			// Control the scroll speed
			if (cheatRms) {
				if (key == 8) {
					m_ScrollStep--;
				} else if (key == 14) {
					m_ScrollStep++;
				}

				if (m_ScrollStep <= 0) {
					m_ScrollStep = 1;
				}

				if (m_ScrollStep > game_sprites[3]
						.GetFontHeight() * 2) {
					m_ScrollStep = game_sprites[3]
							.GetFontHeight() * 2;
				}
			}

			m_about_startY -= m_ScrollStep;

			if (m_about_startY < -m_about_TotalHeight) {
				if (game_iLastState == 4) {
					if (IGP.IsAvailable())
						game_SwitchState(27);
					else
						game_SwitchState(6);
				} else {
					m_about_startY = 260;
				}
			}
		}
		if (h == 2) {
			g.setColor(0x000000);
			FillRect(g, 0, 0, 240, 320);
			game_sprites[3].
					SetCurrentPalette(2);
			game_sprites[3].
					DrawString(g, GetString(50), 120, 10, Graphics.HCENTER | Graphics.VCENTER, true);
			g.setClip(0, 20, 240, 270);
			game_sprites[3]._nLineSpacing = 5;
			game_sprites[3]
					.SetCurrentPalette(0);
			DrawPageBOP(game_sprites[3], g, m_genericStringBuffer,
						gameRefSizes,
					120, m_about_startY, 0, -1, Graphics.HCENTER | Graphics.TOP);
			game_sprites[3]._nLineSpacing = 0;
			g.setClip(0, 0, 240, 320);
		}
	}

	// Draws a wrapped page line by line, skipping lines that lie outside the scrolling area
	void DrawPageBOP(ASprite _sprite, javax.microedition.lcdui.Graphics g_, String _string, short[] _refSize, int _x, int _y, int _firstLine, int _nLines, int _align) {
		int i = 0;
		int _lineCount, _SLineHeight;
		int _horizontalAligned;

		_lineCount = _refSize[0];
		_SLineHeight = _sprite.GetLineHeight();

		if (_nLines == -1) {
			_nLines = _lineCount;
		}

		if (_firstLine + _nLines > _lineCount) {
			_nLines = _lineCount - _firstLine;
		}

		int totalHeight = _SLineHeight + _sprite.GetLineSpacing();

		if ((_align & Graphics.BOTTOM) != 0) {
			_y -= totalHeight * (_nLines - 1);
		} else if ((_align & Graphics.VCENTER) != 0) {
			_y -= (totalHeight * (_nLines - 1)) >> 1;
		}

		ASprite._old_pal = _sprite.GetCurrentPalette();

		int idx = 0;
		g.setClip(0, 20, 240, 270);

		for (i = _firstLine; i < _lineCount && idx <= (_nLines - 1); i++, idx++) {
			ASprite._index1 = (i > 0) ? _refSize[((i - 1) * 2) + 1] : 0;
			ASprite._index2 = _refSize[(i * 2) + 1];

			if (ASprite._index1 < _string.length() && _string.charAt(ASprite._index1) == '\n') {
				ASprite._index1++;
			}

			_horizontalAligned = _x;
			int _verticalAligned = _y + (idx * totalHeight);

			// Fake align
			if ((_align & (Graphics.HCENTER | Graphics.VCENTER | Graphics.RIGHT | Graphics.BOTTOM)) != 0) {
				if ((_align & Graphics.RIGHT) != 0) {
					_horizontalAligned -= _refSize[(i + 1) * 2];
				} else if ((_align & Graphics.HCENTER) != 0) {
					_horizontalAligned -= _refSize[(i + 1) * 2] >> 1;
				}

				if ((_align & Graphics.BOTTOM) != 0) {
					if (true) {
						_verticalAligned -= _sprite.GetLineHeight();
					} else {
						_verticalAligned -= _sprite.GetModuleHeight(1);
					}
				} else if ((_align & Graphics.VCENTER) != 0) {
					if (true) {
						_verticalAligned -= _sprite.GetLineHeight() >> 1;
					} else {
						_verticalAligned -= _sprite.GetModuleHeight(1) >> 1;
					}
				}
			}


			if (_verticalAligned < -40 || _verticalAligned > 320) {
				continue;
			}

			_sprite.DrawString(g_, _string, _horizontalAligned, _verticalAligned, 0, false);
		}

		ASprite._index1 = -1;
		ASprite._index2 = -1;
		_sprite.SetCurrentPalette(ASprite._old_pal);
	}

	public void game_handleMessage_STATE_GAMEPLAY(int h) throws Exception {
		if (h == 0) {
			_warningTimer = 0;
			softkey_Init(-2, -1,false);
			loading_Type = 4;
			UPDATE_ITEM = true;
			UPDATE_POWER = true;
			UPDATE_HP = true;
			REDRAW_UI_BG = true;
			gameplay_bPaused = false;
		}
		if (h == 1) {
			check_musicresume(level_bgms[gameLevel], false);
			sound_time_get = System.currentTimeMillis();
			m_totletimeInGame = sound_time_get - m_missionStartTime;
			if (softkey_delay > 0) {
				softkey_delay--;
			}
			if ((WasAnyKeyPressed() == 19 && softkey_delay <= 0) ||
			    (s_game_interruptNotify && gameplay_bPaused == false && respwanCounter == 0)) {
				gameplay_bPaused = true;
				pauseSound(0);
				pauseSound(1);
				ResetKey();
				menu_LastIndex[3] = 0;
				game_SwitchState(10);
			} else {
				checkOnCamObject();
				gameplayUpdate();
				if (gameplay_iRespawn > 0 || deadFromCine) {
					if (gameplay_iRespawn == 1) {
						ROOM_SPECIALEFFECT_DRAW = 6;
						ROOM_SPECIALEFFECT_TIMER = 12;
						ROOM_SPECIALEFFECT_MAX_TIMER = 12;

						try {
							Entity.removeAll();
							Entity.ReleaseStaticActors();
						} catch (Exception e) {
						}

						gameplay_iRespawn = 2;
					} else if (gameplay_iRespawn == 2) {
						if (ROOM_SPECIALEFFECT_DRAW == -1) {
							gameRespawn();
							ROOM_SPECIALEFFECT_DRAW = 5;
							ROOM_SPECIALEFFECT_TIMER = 12;
							ROOM_SPECIALEFFECT_MAX_TIMER = 12;
							gameplay_iRespawn++;
						}
					} else if (gameplay_iRespawn == 3) {
						if (ROOM_SPECIALEFFECT_DRAW == -1) {
							gameplay_iRespawn = 0;
						}
					}
				}
			}
		}
		if (h == 2) {
			if (!m_bSkipPaint) {
				gameplayDraw();
			} else {
				m_bSkipPaint = false;
			}
		}
	}

	public static boolean Paused = false;

	public void game_handleMessage_STATE_IGP(int h) throws Exception {
		if (h == 0) {
			if ((game_sprites != null) && (game_sprites[18] != null)) {
				game_sprites[18].FreeCacheData(true);
				game_sprites[18].FreeMemory();
				game_sprites[18] = null;
			}
			loadBuf = Image.createImage(150, 26);
			Graphics _g = loadBuf.getGraphics();
			_g.setClip(0, 0, 150, 26);
			_g.setColor(0x000000);
			_g.fillRect(0, 0, 150, 26);

			game_sprites[3].SetCurrentPalette(0);
			game_sprites[3].DrawString(_g, GetString(31), 75, 13, Graphics.HCENTER | Graphics.VCENTER, true);

			_g = null;

			if (game_sprites[8] != null) {
				game_sprites[8].FreeModuleImage(0, -1);
			}

			if (game_sprites[12] != null) {
				game_sprites[12].FreeModuleImage(0, -1);
			}
			System.gc();
			softkey_Init(-1, -1, false);
			stopSound(0);
			IGP.enterIGP(null, 0);
		}

		if (h == 1) {
			if (IGP.update(GetIGPActionFromKeycode(WasAnyKeyReleased())) == true) {
				game_SwitchState(6);
			}
		}

		if (h == 2) {
			IGP.paint(g);
			if (IGP.getCurrentState() == 0) {
				g.drawImage(loadBuf, 120, 155, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}

		if (h == 3) {
			loadBuf = null;
			startSound(0, 7, true);
		}

		if (h == 4) {
			IGP.notifyInterruption(false);
		}

		if (h == 5) {
			IGP.notifyInterruption(true);
		}

	}

	public void game_handleMessage_STATE_LIKETHISGAME(int h) throws Exception {
		if (h == 0) {
			softkey_Init(-1, 0, false);
			m_genericStringBuffer = GLLib.Text_GetString(55);
		}
		if (h == 1) {
			int key = WasAnyKeyReleased();
			if (key == 18 || (key == 5) || (key == 11)) {
				game_SwitchState(24);
			}
		}
		if (h == 2) {
			if (redrawAll || s_game_interruptNotify) {
				g.setColor(0x000000);
				FillRect(g, 0, 0, 240, 320);
				game_sprites[3].SetCurrentPalette(0);
				short[] _refSize = game_sprites[3].WraptextB(m_genericStringBuffer, 170, 204, false);
				game_sprites[3].DrawPageB(g, m_genericStringBuffer, _refSize, 120,
				                          160, 0, -1, Graphics.HCENTER | Graphics.VCENTER, -1);
			}
		}
	}

	public void game_handleMessage_STATE_ZVIP(int h) throws Exception {
		if (h == 0) {
			if ((game_sprites != null) && (game_sprites[18] != null)) {
				game_sprites[18].FreeCacheData(true);
				game_sprites[18].FreeMemory();
				game_sprites[18] = null;
			}
			if (game_sprites[8] != null) {
				game_sprites[8].FreeModuleImage(0, -1);
			}
			if (game_sprites[12] != null) {
				game_sprites[12].FreeModuleImage(0, -1);
			}
			System.gc();
			softkey_Init(-1, -1, false);
			stopSound(0);
			IGP.enterZVIP();
		}
		if (h == 1) {
			if (IGP.update(GetIGPActionFromKeycode(WasAnyKeyReleased()))) {
				game_SwitchState(6);
			}
		}
		if (h == 2) {
			IGP.paint(g);
		}
		if (h == 3) {
			startSound(0, 7, true);
		}

		if (h == 4) {
			IGP.notifyInterruption(false);
		}

		if (h == 5) {
			IGP.notifyInterruption(true);
		}
	}


	protected void keyPressed(int keyCode) {
		switch (keyCode) {
			case -50:
			case -51:
				break;
			default:
				ResetKey();
				super.keyPressed(keyCode);
		}
	}

	cGame(Object o, Object p) {
		super(o, p);

		GLLib.Game_KeySetKeyCode(false, 50, 8);
		GLLib.Game_KeySetKeyCode(false, 52, 10);
		GLLib.Game_KeySetKeyCode(false, 54, 12);
		GLLib.Game_KeySetKeyCode(false, 56, 14);
		GLLib.Game_KeySetKeyCode(false, 53, 11);

		game_InitStateMachine();
		game_iCurrentState = 1;
	}

	public void Init() {
		super.Init();
		IGP.initialize(GloftIRO2.s_pGloftFarcry2Instance, this, 240, 320);
	}

	void Game_update() throws Exception {
		if (Paused == true) {
			Pause();
			Resume();
			Paused = false;
		}

		if (s_game_isPaused) {
			return;
		}
		s_game_frameDT = 142;
		try {
			game_Update();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	protected void Resume() {
		super.Resume();
		redrawAll = true;
		UPDATE_HP = true;
		UPDATE_POWER = true;
		UPDATE_ITEM = true;
		REDRAW_UI_BG = true;
		m_updateTip = true;
	}

}
