/*<template>com.rentaza.madaptor.contacts.activity.ContactListActivity_V3</template>*/
// 通讯录：从服务端取客户联系人和组织机构，作为页面数据 records.common_records / records.dept_records，
// 供 "更多" 中的 "客户联系人导入" 和 "组织机构导入" 使用。
var records = {};

function init() {
	__teServer.doActionAsync("com.xguanjia.client.action.ContactsAction$getContacts",
			"o:" + JSON.stringify({type: "2"}), "contactsLoaded");
}

function contactsLoaded(code, msg, result) {
	if (code == 0) {
		records.common_records = result;
	}
	__teServer.doActionAsync("com.xguanjia.client.action.ContactsAction$getOrganization",
			"o:{}", "organizationLoaded");
}

function organizationLoaded(code, msg, result) {
	if (code == 0) {
		records.dept_records = result;
	}
	__teView.setConfig("o:{}");
	__teView.setData("o:" + JSON.stringify({records: records}));
	__teView.create();
}
