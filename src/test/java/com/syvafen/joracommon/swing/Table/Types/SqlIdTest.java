package com.syvafen.joracommon.swing.Table.Types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SqlIdTest {

	@Test
	public void cellShowsAndCopiesTheSqlIdAndSortsByIt() {
		SqlId sqlId = new SqlId("b7x1", "select 1 from dual", 1);
		assertEquals("b7x1", sqlId.toString());

		List<SqlId> list = new ArrayList<SqlId>();
		list.add(sqlId);
		list.add(new SqlId("0abc", "select 2 from dual", 2));
		Collections.sort(list);
		assertEquals("0abc", list.get(0).getSqlId());
	}

	@Test
	public void statementWithoutSqlIdKeepsASpace() {
		SqlId sqlId = new SqlId();
		assertEquals(" ", sqlId.getSqlId());
		assertEquals(" ", sqlId.getTruncSqlText());
	}

	@Test
	public void sameStatementMatchesWhateverItsOtherDetails() {
		SqlId fromAsh = new SqlId("b7x1", null, 1);
		fromAsh.setSqlPlanHashValue(123L);
		SqlId selected = new SqlId("b7x1", "select 1 from dual", 2);
		assertTrue(((Object) fromAsh).equals(selected));
		assertEquals(fromAsh.hashCode(), selected.hashCode());
		assertFalse(fromAsh.equals(new SqlId("zz99", null, 1)));
	}
}
