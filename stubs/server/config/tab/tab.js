/*<template>com.rentaza.madaptor.activitys.templates.TeTabActivity</template>*/
{"views":[{"js_file":"tab/notice.js","label":"通知"},{"js_file":"tab/tools.js","label":"工具"}]}
