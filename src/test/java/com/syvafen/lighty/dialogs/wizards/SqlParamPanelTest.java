/*
 * Builds three parameters in which Param2 and Param3 are of the same-as type, each pointing to the
 * one before it, and shows them in SqlParamPanel. The test selects the second and then the third.
 * Moving between them must leave each parameter's other parameter unchanged, and the
 * other-parameters list must show Param2 selected.
 */
package com.syvafen.lighty.dialogs.wizards;

import static org.junit.Assert.*;

import com.syvafen.joracommon.swing.Table.Types.SqlParameter;
import com.syvafen.joracommon.swing.Table.Types.SqlParametersList;

import org.junit.Test;

/**
 * Parameters of the "same as" type shown one after the other in the wizard.
 */
public class SqlParamPanelTest {

	@Test(timeout = 30000)
	public void sameAsParameterKeepsItsOtherParameter() {
		SqlParametersList params = new SqlParametersList();
		// This gives Param1 as a plain parameter, Param2 pointing to Param1 and Param3 pointing to
		// Param2.
		for (int i = 1; i <= 3; i++) {
			SqlParameter param = new SqlParameter();
			param.setName("Param" + i);
			if (i > 1) {
				param.setType(SqlParameter.SAME_AS_OTHER_TYPE);
				param.setOtherParam("Param" + (i - 1));
			}
			params.add(param);
		}
		SqlParamPanel panel = new SqlParamPanel();
		panel.listParamModel.setListParams(params);
		panel.jListParams.setSelectedIndex(1);
		// Leaving Param2 for Param3 is the step the first assertion checks: Param2 must still
		// point to Param1 afterwards.
		panel.jListParams.setSelectedIndex(2);
		assertEquals("Param1", params.get(1).getOtherParameter());
		assertEquals("Param2", params.get(2).getOtherParameter());
		assertEquals("Param2", panel.jListOtherParams.getSelectedValue());
	}
}
