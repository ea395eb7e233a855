// The M-server's script list: TeSettingActivity's "download all" fetches each line that names a script
common/Temain.js
demo/Temain.js
set/more.js
