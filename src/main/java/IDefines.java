/**
 * Shared constants computed once, through GLLib's fixed-point math, when the interface is first
 * initialised.
 */
interface IDefines
{
    /**
     * softkeyOKOnLeft is not final, so this copies its value at initialisation and ignores later
     * changes.
     */
    public static final boolean FLIP_SOFTKEYS = GLLibDeviceConfig.softkeyOKOnLeft;
    public static final int SNIPER_MOVE_SPEED_DIAGONAL = GLLib.Math_FixedPoint_Divide(32000, GLLib.Math_FixedPoint_Sqrt(512));
    public static final int SNIPER_BOAT_MOVE_SPEED = 200 << 8;
    public static final int SNIPER_BOAT_MOVE_SPEED_DIAGONAL = GLLib.Math_FixedPoint_Divide(SNIPER_BOAT_MOVE_SPEED, GLLib.Math_FixedPoint_Sqrt(2 << 8));

}
