/*
 * Builds, once when the class loads, fixed lookup tables that map Chinese command phrases to
 * ResolvedAction name/value pairs. A phrase that needs one write maps to a single action in
 * commandTable. A preset that needs several writes, such as all windows or a fridge mode plus a
 * temperature, maps to an ordered action list in presetMap, built by the three static helpers.
 * Four seat phrases map to SeatGroup constants in seatCommands. Three pattern strings, each with
 * one numeric capture group, are also kept.
 */
package app.device.register;

import Q4.j;
import v4.g_2;
import w4.m_2;
import w4.y_2;
import x4.e_2;
import Y3.a_2;
import java.util.List;

public abstract class VehicleCommands {
   /**
    * Declared as Object and filled with the result of y_2.z0 applied to the single-action pairs in
    * the initializer.
    */
   public static final Object commandTable;
   /**
    * Maps each preset phrase to a List of ResolvedAction. The lists are the ones the helpers
    * return, so the order of the actions matters.
    */
   public static final e_2 presetMap;
   /**
    * Each pattern string has one capture group. The temperature-setting one takes digits, the
    * fridge cooling one takes an integer that may be negative, and the heating one takes digits.
    * Only cooling allows a minus sign, which matches the negative cooling presets.
    */
   public static final j setTempPattern;
   public static final j fridgeCoolPattern;
   public static final j fridgeHeatPattern;
   /**
    * Filled in the initializer from four phrase/SeatGroup pairs, in the same way as commandTable.
    */
   public static final Object seatCommands;

   static {
      // Several phrases share an action name and differ only in value. Each window key appears
      // with 100, 0 and 10, and fridge_mode takes 1, 2 or 3, where 1 and 2 are the same codes the
      // fridge helpers send for cooling and heating.
      g_2[] commands = new g_2[]{new g_2("\u4e3b\u9a7e\u6253\u5f00100", new ResolvedAction("window_driver_pos", 100)), new g_2("\u4e3b\u9a7e\u6253\u5f000", new ResolvedAction("window_driver_pos", 0)), new g_2("\u526f\u9a7e\u6253\u5f00100", new ResolvedAction("window_passenger_pos", 100)), new g_2("\u526f\u9a7e\u6253\u5f000", new ResolvedAction("window_passenger_pos", 0)), new g_2("\u540e\u5de6\u6253\u5f00100", new ResolvedAction("window_rear_left_pos", 100)), new g_2("\u540e\u5de6\u6253\u5f000", new ResolvedAction("window_rear_left_pos", 0)), new g_2("\u540e\u53f3\u6253\u5f00100", new ResolvedAction("window_rear_right_pos", 100)), new g_2("\u540e\u53f3\u6253\u5f000", new ResolvedAction("window_rear_right_pos", 0)), new g_2("主驾通风", new ResolvedAction("window_driver_pos", 10)), new g_2("副驾通风", new ResolvedAction("window_passenger_pos", 10)), new g_2("后左通风", new ResolvedAction("window_rear_left_pos", 10)), new g_2("后右通风", new ResolvedAction("window_rear_right_pos", 10)), new g_2("自动空调", new ResolvedAction("ac_on", 1)), new g_2("关闭空调", new ResolvedAction("ac_off", 0)), new g_2("内循环", new ResolvedAction("ac_cycle_inner", 1)), new g_2("外循环", new ResolvedAction("ac_cycle_outer", 0)), new g_2("空调自动", new ResolvedAction("ac_auto_on", 0)), new g_2("空调手动", new ResolvedAction("ac_auto_off", 1)), new g_2("打开空调通风", new ResolvedAction("ac_flow_only_on", 1)), new g_2("吹前挡", new ResolvedAction("defrost_front_on", 1)), new g_2("关闭吹前挡", new ResolvedAction("defrost_front_off", 0)), new g_2("车门上锁", new ResolvedAction("doors_lock", 2)), new g_2("车门解锁", new ResolvedAction("doors_unlock", 1)), new g_2("开后备箱", new ResolvedAction("open_trunk", 1)), new g_2("关后备箱", new ResolvedAction("close_trunk", 3)), new g_2("前备箱打开", new ResolvedAction("front_trunk_open", 1)), new g_2("前备箱关闭", new ResolvedAction("front_trunk_close", 3)), new g_2("冰箱制冷", new ResolvedAction("fridge_mode", 1)), new g_2("冰箱制热", new ResolvedAction("fridge_mode", 2)), new g_2("冰箱关闭", new ResolvedAction("fridge_mode", 3)), new g_2("天窗打开100", new ResolvedAction("sunroof_open", 1)), new g_2("天窗打开50", new ResolvedAction("sunroof_tilt", 3)), new g_2("天窗打开0", new ResolvedAction("sunroof_close", 2)), new g_2("天窗停止", new ResolvedAction("sunroof_stop", 4)), new g_2("天窗通风", new ResolvedAction("sunroof_updip", 5)), new g_2("天窗舒适打开", new ResolvedAction("sunroof_comfort", 6)), new g_2("遮阳帘打开", new ResolvedAction("sunshade_open", 1)), new g_2("遮阳帘关闭", new ResolvedAction("sunshade_close", 2)), new g_2("打开车内灯", new ResolvedAction("interior_light_on", 2)), new g_2("关闭车内灯", new ResolvedAction("interior_light_off", 1)), new g_2("氛围灯打开", new ResolvedAction("ambient_light_on", 5)), new g_2("氛围灯关闭", new ResolvedAction("ambient_light_off", 1)), new g_2("打开日行灯", new ResolvedAction("drl_on", 1)), new g_2("关闭日行灯", new ResolvedAction("drl_off", 2)), new g_2("双闪打开", new ResolvedAction("hazard_on", 1)), new g_2("双闪关闭", new ResolvedAction("hazard_off", 0)), new g_2("后视镜加热", new ResolvedAction("defrost_rear_on", 1)), new g_2("关闭后视镜加热", new ResolvedAction("defrost_rear_off", 0))};
      commandTable = y_2.z0(commands);
      e_2 presets = new e_2();
      // Each windowPositions call yields four actions, one per window, all with the same position.
      // The 50 preset therefore sets all four windows to 50.
      presets.put("车窗全开", windowPositions(100));
      presets.put("车窗关闭", windowPositions(0));
      presets.put("车窗半开", windowPositions(50));
      presets.put("车窗通风", windowPositions(10));
      // The row presets list their two windows explicitly instead of using windowPositions: driver
      // before passenger, and rear left before rear right.
      presets.put("前排车窗全开", m_2.c0(new ResolvedAction[]{new ResolvedAction("window_driver_pos", 100), new ResolvedAction("window_passenger_pos", 100)}));
      presets.put("前排车窗关闭", m_2.c0(new ResolvedAction[]{new ResolvedAction("window_driver_pos", 0), new ResolvedAction("window_passenger_pos", 0)}));
      presets.put("后排车窗全开", m_2.c0(new ResolvedAction[]{new ResolvedAction("window_rear_left_pos", 100), new ResolvedAction("window_rear_right_pos", 100)}));
      presets.put("后排车窗关闭", m_2.c0(new ResolvedAction[]{new ResolvedAction("window_rear_left_pos", 0), new ResolvedAction("window_rear_right_pos", 0)}));
      // The cooling presets cover -6 to 6 in steps of 3. After the offset of 19 they send
      // fridge_temp_cool values 13, 16, 19, 22 and 25.
      presets.put("冰箱制冷-6度", fridgeCoolCommands(-6));
      presets.put("冰箱制冷-3度", fridgeCoolCommands(-3));
      presets.put("冰箱制冷0度", fridgeCoolCommands(0));
      presets.put("冰箱制冷3度", fridgeCoolCommands(3));
      presets.put("冰箱制冷6度", fridgeCoolCommands(6));
      // The heating presets send 35 to 50 in steps of 5 unchanged, because fridgeHeatCommands adds
      // no offset.
      presets.put("冰箱制热35度", fridgeHeatCommands(35));
      presets.put("冰箱制热40度", fridgeHeatCommands(40));
      presets.put("冰箱制热45度", fridgeHeatCommands(45));
      presets.put("冰箱制热50度", fridgeHeatCommands(50));
      // The stored map is whatever presets.b() returns, and no preset entries are added after this
      // line.
      presetMap = presets.b();
      setTempPattern = new j("设置温度(\\d+)");
      fridgeCoolPattern = new j("冰箱制冷(-?\\d+)度");
      fridgeHeatPattern = new j("冰箱制热(\\d+)度");
      a_2.C0("ac_temp_main");
      g_2[] seatPairs = new g_2[]{new g_2("主驾座椅加热", SeatGroup.DRIVER_HEAT), new g_2("副驾座椅加热", SeatGroup.PASSENGER_HEAT), new g_2("主驾座椅通风", SeatGroup.DRIVER_VENT), new g_2("副驾座椅通风", SeatGroup.PASSENGER_VENT)};
      seatCommands = y_2.z0(seatPairs);
   }

   /**
    * Returns two actions in order, fridge_mode 1 first and then the cooling temperature. The
    * temperature is not range-checked, so any integer gets the offset.
    */
   public static List fridgeCoolCommands(int temperature) {
      // the cooling temperature is sent with an offset of 19
      byte coolOffset = 19;
      // For -6 the list is fridge_mode=1 followed by fridge_temp_cool=13, and for 6 the
      // temperature value is 25.
      ResolvedAction[] actions = new ResolvedAction[]{new ResolvedAction("fridge_mode", 1), new ResolvedAction("fridge_temp_cool", temperature + coolOffset)};
      return m_2.c0(actions);
   }

   /**
    * Same shape as the cooling helper, but it sends fridge_mode 2 and passes the temperature
    * through unchanged with no range check: 40 gives fridge_temp_heat=40.
    */
   public static List fridgeHeatCommands(int temperature) {
      ResolvedAction[] actions = new ResolvedAction[]{new ResolvedAction("fridge_mode", 2), new ResolvedAction("fridge_temp_heat", temperature)};
      return m_2.c0(actions);
   }

   /**
    * Returns four actions in driver, passenger, rear left, rear right order, all carrying the same
    * position. The value is not clamped.
    */
   public static List windowPositions(int position) {
      ResolvedAction[] actions = new ResolvedAction[]{new ResolvedAction("window_driver_pos", position), new ResolvedAction("window_passenger_pos", position), new ResolvedAction("window_rear_left_pos", position), new ResolvedAction("window_rear_right_pos", position)};
      return m_2.c0(actions);
   }
}
